package app.core.events

import app.contracts.dordatix.detail.DordaTixFragment

object MyApplicationsScreen : ScreenBase2() {
    override val screenName = "MyApplicationsFragment"

    /**
     * Singleton screen; each call creates a new DordaTixFragment instance.
     */
    override fun createFragment(): DordaTixFragment {
        return DordaTixFragment.create()
    }
}
