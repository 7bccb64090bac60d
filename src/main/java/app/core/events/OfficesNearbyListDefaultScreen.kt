package app.core.events

import office.overview.list.OfficesNearbyListFragment

object OfficesNearbyListDefaultScreen : ScreenBase2() {
    val screenName = "OfficesNearByListViewController"

    /**
     * Unlike OfficesNearbyListScreen, the loading state is left untouched after create.
     */
    override fun c(): OfficesNearbyListFragment {
        return OfficesNearbyListFragment.create()
    }
}
