package apptest

import app.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit

class PasswordRecoveryTest : AuthFlowTest() {

    private fun openRecovery(input: String) {
        app.launch().settle { app.isShown(R.id.loginInput) }
        tap(R.id.authInLinkRecovery)
        app.settle { app.isShown(R.id.passwordRecoveryTvInput) }
        type(R.id.passwordRecoveryTvInput, input)
        tap(R.id.passwordRecoveryButton)
    }

    private fun newPassword(password: String, repeat: String = password) {
        type(R.id.newPasswordInput, password)
        type(R.id.newPasswordRepeatInput, repeat)
        tap(R.id.saveButton)
    }

    private fun signInWith(password: String) {
        type(R.id.loginInput, "demo")
        type(R.id.passwordInput, password)
        tap(R.id.authInButtonLogin)
    }

    /** By phone: a code by SMS, a new password, the code; then the new password signs in and the old one no longer does. */
    @Test
    fun phoneRecoverySetsNewPassword() {
        openRecovery("79001234567")
        app.settle { app.isShown(R.id.newPasswordInput) }
        newPassword("Fresh2025!")
        app.settle { app.isShown(R.id.verificationPinView) }
        type(R.id.verificationPinView, smsCode("79001234567"))
        app.settle { shows("Пароль изменён") }
        tapInDialog("Продолжить")
        app.settle { app.isShown(R.id.loginInput) }

        signInWith("Demo2024!")
        app.settle { shows("Неверный логин или пароль") }
        signInWith("Fresh2025!")
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
    }

    /** A wrong code is refused and the password stays; another password repeat is refused before any code. */
    @Test
    fun wrongCodeAndRepeatAreRefused() {
        openRecovery("79001234567")
        app.settle { app.isShown(R.id.newPasswordInput) }
        newPassword("Fresh2025!", "Fresh2026!")
        app.settle { shows("Пароли не совпадают") }
        newPassword("Fresh2025!")
        app.settle { app.isShown(R.id.verificationPinView) }
        val code = smsCode("79001234567")
        type(R.id.verificationPinView, if (code == "0000") "1111" else "0000")
        app.settle { shows("Неверный код") }
        assertEquals("Demo2024!", backend.store.userByLogin("demo")!!.get("nm_password").asString)
        assertTrue(app.isShown(R.id.verificationPinView))
    }

    /** By e-mail: the letter goes out, the e-mail screen tells so and leads back to signing in. */
    @Test
    fun emailRecoverySendsLetter() {
        openRecovery("demo@lkk.example")
        app.settle { shows("Письмо со ссылкой") }
        tapInDialog("Понятно")
        app.settle { app.isShown(R.id.emailVerificationDone) }
        assertTrue(shows("demo@lkk.example"))
        assertEquals("demo@lkk.example", backend.store.root.getAsJsonArray("mail").last().asJsonObject.get("nm_email").asString)
        tap(R.id.emailVerificationDone)
        app.settle { app.isShown(R.id.loginInput) }
    }

    /** An unknown e-mail is refused at once, and text that is neither phone nor e-mail is marked on the field. */
    @Test
    fun unknownEmailAndBadInput() {
        openRecovery("nobody@mail.example")
        app.settle { shows("не найден") }
        assertTrue(app.isShown(R.id.passwordRecoveryTvInput))
        type(R.id.passwordRecoveryTvInput, "12ab")
        tap(R.id.passwordRecoveryButton)
        app.settle { app.view<com.google.android.material.textfield.TextInputLayout>(R.id.passwordRecoveryInputLayout).error != null }
    }

    /** A new code can be asked for once the resend countdown has run out; it replaces the first code. */
    @Test
    fun codeIsSentAgainAfterCountdown() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            openRecovery("79001234567")
            app.settle { app.isShown(R.id.newPasswordInput) }
            newPassword("Fresh2025!")
            app.settle { app.isShown(R.id.verificationPinView) }
            val first = smsCode("79001234567")
            clock.advanceTimeBy(30, TimeUnit.SECONDS)
            app.settle { shows("через 30 с") }
            assertFalse(app.isShown(R.id.verificationTvSendAgain))

            clock.advanceTimeBy(31, TimeUnit.SECONDS)
            app.settle { app.isShown(R.id.verificationTvSendAgain) }
            tap(R.id.verificationTvSendAgain)
            app.settle { backend.store.sms.size() == 2 }
            val second = smsCode("79001234567")
            if (second != first) {
                type(R.id.verificationPinView, first)
                app.settle { shows("Неверный код") }
            }
            type(R.id.verificationPinView, second)
            app.settle { shows("Пароль изменён") }
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
