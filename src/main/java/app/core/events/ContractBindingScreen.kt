/*
 * Argument-free singleton screen whose fragment is ProviderSelectFragment.create().
 */
package app.core.events

import app.contracts.dordatix.detail.ProviderSelectFragment

object ContractBindingScreen : ScreenBase2() {
    override val screenName = "ContractBindingFragment"

    override fun createFragment() = ProviderSelectFragment.create()
}
