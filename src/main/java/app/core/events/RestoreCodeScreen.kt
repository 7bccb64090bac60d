/*
 * Screen that passes an integer code and a text, empty by default, to
 * VerificationFragment.newInstance.
 */
package app.core.events

import app.verification.ui.VerificationFragment

class RestoreCodeScreen(val code: Int, val text: String = "") : ScreenBase2() {
    override val screenName = "RestoreCodeViewController"

    override fun createFragment(): VerificationFragment {
        return VerificationFragment.newInstance(code, text)
    }
}
