package app.core.events

import app.ui.balancedetails.ApplicationsFragment

object ReferenceAndDocumentsHistoryScreen : ScreenBase2() {

    val screenName: String = "ReferenceAndDocumentsHistoryFragment"

    /**
     * The history is shown by ApplicationsFragment, created with no arguments.
     */
    override fun c(): ApplicationsFragment {
        return ApplicationsFragment.create()
    }
}
