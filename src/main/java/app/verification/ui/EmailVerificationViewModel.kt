package app.verification.ui

import app.account.view.AccountView
import app.core.events.AuthScreen
import app.ui.base.BaseViewModel
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import verification.flow.EmailResetSource

/**
 * E-mail step of a password recovery: the letter with the reset link went to [email]; it can be
 * sent again. Type 1 (recovery before signing in) ends on the sign-in screen, as the SMS code
 * screen of that type does.
 */
class EmailVerificationViewModel(
    private val verificationType: Int,
    val email: String,
    private val emailResetSource: EmailResetSource,
    private val router: AccountView
) : BaseViewModel() {

    /** The server's answer to sending the letter again. */
    val resendState = StatesBatch<String>()

    fun resendEmail() {
        emailResetSource.requestEmailReset(email)
            .map { it.nmResult ?: "" }
            .subscribeSingle(resendState)
            .disposeOnDestroy()
    }

    fun onDoneClick() {
        if (verificationType == 1) router.newRootScreen(AuthScreen) else router.goBack()
    }

    fun onBackClick() = router.goBack()
}
