/*
 * Screen that opens EmailVerificationFragment with a verification type code and an email address,
 * both passed through unchanged.
 */
package app.core.events

import app.verification.ui.EmailVerificationFragment

class EmailVerificationScreen(private val verificationType: Int, private val email: String) : ScreenBase2() {

    override val screenName = "EmailVerificationViewController"

    override fun createFragment(): EmailVerificationFragment {
        return EmailVerificationFragment.create(verificationType, email)
    }
}
