/*
 * Singleton screen that builds a new LorlavanAgreementFragment; instance returns the object
 * itself, so every caller shares one screen.
 */
package app.core.events

import app.lorlavan.fragment.LorlavanAgreementFragment

internal object LorlavanConnectRegisterScreen : ScreenBase2() {
    override val screenName = "LorlavanConnectRegisterAccountViewController"
    val instance get() = this

    override fun createFragment(): LorlavanAgreementFragment {
        return LorlavanAgreementFragment.newInstance()
    }
}
