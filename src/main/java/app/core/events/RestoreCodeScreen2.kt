/*
 * Screen that opens VerificationFragment with a verification type code and a string that defaults
 * to empty when the caller omits it.
 */
package app.core.events

import app.verification.ui.VerificationFragment

class RestoreCodeScreen2(
    private val verificationType: Int,
    private var string: String = ""
) : ScreenBase2() {
    override val screenName = "RestoreCodeViewController"

    override fun createFragment(): VerificationFragment {
        return VerificationFragment.newInstance(verificationType, string)
    }
}
