package app.core.events

import office.overview.list.OfficesNearbyListFragment

object OfficesNearbyListScreen : ScreenBase2() {
    val screenName = "OfficesNearByListViewController"

    /**
     * Starts in the loading state; OfficesNearbyListDefaultScreen skips this but shares the
     * screenName.
     */
    override fun c(): OfficesNearbyListFragment {
        return OfficesNearbyListFragment.create().also { fragment ->
            fragment.setLoading(true)
        }
    }
}
