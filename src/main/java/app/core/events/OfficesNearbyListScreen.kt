/*
 * Opens OfficesNearbyListFragment already in loading state, and shares its screenName with
 * OfficesNearbyListDefaultScreen.
 */
package app.core.events

import office.overview.list.OfficesNearbyListFragment

object OfficesNearbyListScreen : ScreenBase2() {
    override val screenName = "OfficesNearByListViewController"

    override fun createFragment(): OfficesNearbyListFragment {
        // setLoading runs before the fragment is handed back.
        return OfficesNearbyListFragment.create().also { fragment ->
            fragment.setLoading(true)
        }
    }
}
