package apptest

import android.widget.EditText
import app.R
import app.auth.AuthService
import app.core.ui.NavigationGroup
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import java.util.concurrent.TimeUnit

/** Sign-in from the login screen and the main screen it opens. */
class SignInTest : AuthFlowTest() {

    /**
     * This waits for the login input before typing, so the text never lands on a screen that is
     * still loading. It does not wait after the tap; each caller settles on the outcome it
     * expects.
     */
    private fun submit(login: String, password: String) {
        app.launch().settle { app.isShown(R.id.loginInput) }
        type(R.id.loginInput, login)
        type(R.id.passwordInput, password)
        tap(R.id.authInButtonLogin)
    }

    /**
     * The name is matched by prefix, so whatever `screenName()` reports after the activity name
     * does not affect the check.
     */
    private fun onMainScreen() = app.screenName().startsWith("TmbUserProfileActivity")

    /** The SMS screen's phone field keeps "+7" and takes the digits typed after it, one at a time. */
    private fun sendSmsPhone(digits: String) {
        app.launch().settle { app.isShown(R.id.loginInput) }
        tap(R.id.authInLinkSecond)
        app.settle { app.isShown(R.id.passwordOneTimePhoneInput) }
        // `setText` would replace the whole text, including the kept prefix. Appending one digit
        // at a time after focusing leaves "+7" in place.
        app.view<EditText>(R.id.passwordOneTimePhoneInput).apply { requestFocus(); digits.forEach { append(it.toString()) } }
        tap(R.id.passwordOneTimeButton)
    }

    private fun requestSmsCode() {
        // With the kept "+7", these digits make the phone 79001234567, the number
        // `oneTimeSmsPasswordSignsIn` passes to `smsCode`.
        sendSmsPhone("9001234567")
        app.settle { app.isShown(R.id.passwordOneTimeCodeInput) }
    }

    @Test
    fun rightCredentialsOpenMainScreen() {
        signIn()

        assertTrue(app.visibleTexts().containsAll(listOf("Счета", "Услуги", "Вопросы", "Офисы", "Профиль", "Ещё")))
        assertTrue("auth" in backend.received)
    }

    @Test
    fun mainScreenTabOpensItsScreen() {
        signIn()
        openTab(NavigationGroup.OFFICES)

        app.settle { "OfficesNearbyListFragment" in app.screenName() && shows("Энергосбыт, центральный офис") }
    }

    @Test
    fun wrongPasswordShowsBackendError() {
        submit("demo", "wrong")

        app.settle { shows("Неверный логин или пароль") }
        assertTrue("LoginFragment" in app.screenName())
        assertNull(GlobalContext.get().get<AuthService>().savedLogin())
    }

    @Test
    fun emptyFieldsShowFieldErrorsWithoutAsking() {
        submit("", "")

        // The test settles on the password field's error and then checks the login field's error.
        // The missing "auth" call shows that validation stops the request from being sent.
        app.settle { app.view<TextInputLayout>(R.id.passwordLayout).error != null }
        assertEquals("Введите телефон или e-mail", app.view<TextInputLayout>(R.id.loginLayout).error)
        assertFalse("auth" in backend.received)
    }

    @Test
    fun acceptingAgreementSignsIn() {
        submit("agree", "Agree2024!")
        app.settle { app.isShown(R.id.agreement_accept) }
        tap(R.id.agreement_accept)

        app.settle { onMainScreen() }
        assertTrue(backend.store.userById(1002)!!.get("pr_agreement").asBoolean)
    }

    @Test
    fun refusingAgreementStaysOnLogin() {
        submit("agree", "Agree2024!")
        app.settle { app.isShown(R.id.agreement_cancel) }
        tap(R.id.agreement_cancel)
        // The expected state is an absence, which has no condition to settle on, so a fixed number
        // of steps lets pending work run before the checks.
        repeat(20) { app.step() }

        assertTrue("LoginFragment" in app.screenName())
        assertFalse(app.isShown(R.id.agreement_accept))
        assertFalse(backend.store.userById(1002)!!.get("pr_agreement").asBoolean)
    }

    @Test
    fun emptyProfileFieldsAreFilledThenMainScreen() {
        submit("blank", "Blank2024!")
        // `fields[0]` and `fields[1]` are filled and the third is left empty, yet the flow still
        // reaches the main screen. The next test leaves `fields[0]` empty and gets the "Фамилия"
        // error.
        app.settle { app.visibleEdits().size == 3 }
        val fields = app.visibleEdits()
        fields[0].setText("Орлова")
        fields[1].setText("Мария")
        tap(R.id.fillEmptyButtonContinue)

        app.settle { onMainScreen() }
        assertEquals("Орлова", backend.store.userById(1003)!!.get("nm_last").asString)
    }

    @Test
    fun requiredProfileFieldLeftEmptyIsRefused() {
        submit("blank", "Blank2024!")
        app.settle { app.visibleEdits().size == 3 }
        app.visibleEdits()[1].setText("Мария")
        tap(R.id.fillEmptyButtonContinue)

        app.settle { shows("Поле \"Фамилия\" не заполнено") }
        assertFalse("fillEmptyProfileFields" in backend.received)
    }

    @Test
    fun oneTimeSmsPasswordSignsIn() {
        requestSmsCode()
        // The countdown text confirms that the code was sent before the test types it.
        app.settle { shows("Новый код можно получить через") }
        type(R.id.passwordOneTimeCodeInput, smsCode("79001234567"))
        tap(R.id.passwordOneTimeButton)

        app.settle { onMainScreen() }
    }

    /** A phone of no user gets the backend's refusal and no code: the phone screen stays. */
    @Test
    fun unknownPhoneGetsNoSmsCode() {
        sendSmsPhone("9005551234")

        app.settle { shows("Пользователь не найден") }
        assertTrue(app.isShown(R.id.passwordOneTimePhoneInput))
        assertFalse(app.isShown(R.id.passwordOneTimeCodeInput))
    }

    @Test
    fun wrongSmsCodeIsRefusedAndCodeResentAfterTimer() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            requestSmsCode()
            // This uses "0000" unless that happens to be the real code, in which case it uses
            // "1111", so the code typed is always wrong.
            type(R.id.passwordOneTimeCodeInput, "0000".takeUnless { it == smsCode("79001234567") } ?: "1111")
            tap(R.id.passwordOneTimeButton)
            app.settle { shows("Неверный логин или пароль") }
            assertFalse(app.isShown(R.id.passwordOneTimeSendAgain))

            // The resend link appears only after this advance, because the replaced computation
            // scheduler runs delayed work only when told to.
            clock.advanceTimeBy(61, TimeUnit.SECONDS)
            app.settle { app.isShown(R.id.passwordOneTimeSendAgain) }
            tap(R.id.passwordOneTimeSendAgain)
            // A count of two means the first request and the resend.
            app.settle { backend.received.count { it == "SendSmsOnetimePsw" } == 2 }
        } finally {
            // Resetting in `finally` gives later tests the default computation scheduler, even
            // when this test fails.
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    @Test
    fun savedSignInOpensMainScreenAtStart() {
        signIn()
        restartProcess()
        app.launch()

        app.settle { onMainScreen() }
        // The second "auth" call is the start signing in again with the saved credentials.
        assertEquals(2, backend.received.count { it == "auth" })
    }

    @Test
    fun savedSignInRefusedAtStartOpensLogin() {
        signIn()
        // Changing the stored password of user 1001 makes the saved credentials fail at the next
        // start.
        backend.store.userById(1001)!!.addProperty("nm_password", "Changed2025!")
        restartProcess()
        app.launch()

        app.settle { app.isShown(R.id.loginInput) }
        // The refused attempt at start still reached the backend, which makes two "auth" calls in
        // all.
        assertEquals(2, backend.received.count { it == "auth" })
    }
}
