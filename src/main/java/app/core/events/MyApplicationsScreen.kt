package app.core.events

import app.contracts.dordatix.detail.MyApplicationsFragment

object MyApplicationsScreen : ScreenBase2() {
    override val screenName = "MyApplicationsFragment"

    /**
     * Singleton screen; each call creates a new MyApplicationsFragment instance.
     */
    override fun createFragment(): MyApplicationsFragment {
        return MyApplicationsFragment.newInstance()
    }
}
