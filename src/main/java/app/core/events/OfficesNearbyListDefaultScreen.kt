/*
 * Opens OfficesNearbyListFragment without touching its loading state, unlike
 * OfficesNearbyListScreen, which uses the same screenName.
 */
package app.core.events

import office.overview.list.OfficesNearbyListFragment

object OfficesNearbyListDefaultScreen : ScreenBase2() {
    override val screenName = "OfficesNearByListViewController"

    override fun createFragment(): OfficesNearbyListFragment {
        return OfficesNearbyListFragment.create()
    }
}
