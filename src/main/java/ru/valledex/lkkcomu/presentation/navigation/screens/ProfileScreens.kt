package ru.valledex.lkkcomu.presentation.navigation.screens

import android.content.Context
import android.content.Intent
import app.core.events.ScreenBase2
import app.verification.ui.VerificationFragment
import ru.valledex.lkkcomu.view.activities.AuthorizationActivity

/**
 * Code entry for a profile contact change; type picks the verification flow.
 */
class ConfirmationCodeScreen(private val type: Int, private val argument: String = "") : ScreenBase2() {
    override val screenName = "ConfirmationCodeViewController"

    override fun createFragment(): VerificationFragment = VerificationFragment.newInstance(type, argument)
}

/**
 * Back to sign-in with an empty back stack.
 */
object LogoutScreen : ScreenBase2() {
    override val screenName = "LogoutViewController"

    override fun createIntent(context: Context): Intent =
        Intent(context, AuthorizationActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
}

/**
 * The e-mail form of a bill subscription.
 */
typealias MesSubscriptionScreen = app.core.events.SubscriptionChangeScreen
