/*
 * Singleton screen that builds a new HelpInformationFragment through its no-argument newInstance
 * on each call.
 */
package app.core.events

import app.contracts.dordatix.detail.HelpInformationFragment

object HelpInformationScreen : ScreenBase2() {
    override val screenName = "HelpInformationFragment"

    override fun createFragment(): HelpInformationFragment {
        return HelpInformationFragment.newInstance()
    }
}
