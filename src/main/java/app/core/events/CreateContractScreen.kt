/*
 * Argument-free singleton screen whose fragment comes from CreateContractFragment.create().
 */
package app.core.events

import account.viewmodel.contract.CreateContractFragment

object CreateContractScreen : ScreenBase2() {
    override val screenName = "CreateContractViewController"

    override fun createFragment() = CreateContractFragment.create()
}
