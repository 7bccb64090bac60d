package app.core.events

import account.viewmodel.contract.CreateContractFragment

object CreateContractScreen : ScreenBase2() {
    val screenName = "CreateContractViewController"

    /**
     * Each call invokes CreateContractFragment.create anew; the object holds no state.
     */
    override fun c() = CreateContractFragment.create()
}
