/*
 * Argument-free singleton screen whose fragment comes from ApplicationsFragment.newInstance(),
 * which is called again on every createFragment.
 */
package app.core.events

import app.ui.balancedetails.ApplicationsFragment

object ReferenceAndDocumentsHistoryScreen : ScreenBase2() {

    override val screenName: String = "ReferenceAndDocumentsHistoryFragment"

    override fun createFragment(): ApplicationsFragment {
        return ApplicationsFragment.newInstance()
    }
}
