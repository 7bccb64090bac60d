package app.core.events

import app.verification.ui.EmailVerificationFragment

class EmailVerificationScreen(private val verificationType: Int, private val email: String) : ScreenBase2() {

    val screenName = "EmailVerificationViewController"

    /**
     * verificationType and email are forwarded unchanged to EmailVerificationFragment.create.
     */
    override fun c(): EmailVerificationFragment {
        return EmailVerificationFragment.create(verificationType, email)
    }
}
