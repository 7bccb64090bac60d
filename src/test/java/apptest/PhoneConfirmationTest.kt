package apptest

import android.widget.EditText
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PhoneConfirmationTest : AuthFlowTest() {

    private val demo get() = backend.store.userByLogin("demo@lkk.example")!!

    /** The main screen, its PIN offer put off, finds the phone unconfirmed and opens the phone screen. */
    private fun signInUnconfirmed() {
        demo.addProperty("pr_phone_confirmed", false)
        signIn()
        app.settle { shows("Установите ПИН-код") }
        tapInDialog("Позже")
        app.settle { app.isShown(R.id.submitButton) }
    }

    /** The code sent to the user's own phone confirms it. */
    @Test
    fun currentPhoneIsConfirmed() {
        signInUnconfirmed()
        tap(R.id.submitButton)
        app.settle { app.isShown(R.id.verificationPinView) }
        type(R.id.verificationPinView, smsCode("79001234567"))
        app.settle { shows("Номер телефона подтверждён") }
        tapInDialog("Продолжить")
        app.settle { !app.isShown(R.id.verificationPinView) }
        assertTrue(demo.get("pr_phone_confirmed").asBoolean)
    }

    /** A new number gets its own code: a wrong one is refused, the right one makes it the user's phone. */
    @Test
    fun phoneIsChanged() {
        signInUnconfirmed()
        val input = app.view<EditText>(R.id.phoneInput)
        input.setText("+7")
        "9005556677".forEach { input.text.append(it) }
        tap(R.id.confirmButton)
        app.settle { app.isShown(R.id.verificationPinView) }
        val code = smsCode("79005556677")
        type(R.id.verificationPinView, if (code == "0000") "1111" else "0000")
        app.settle { shows("Неверный код") }
        assertEquals("79001234567", demo.get("nn_phone").asString)

        type(R.id.verificationPinView, code)
        app.settle { shows("Код подтверждён") }
        assertEquals("79005556677", demo.get("nn_phone").asString)
    }

    /** A number taken by another user gets no code, and the screen stays. */
    @Test
    fun takenNumberIsRefused() {
        signInUnconfirmed()
        val input = app.view<EditText>(R.id.phoneInput)
        input.setText("+7")
        "9001112233".forEach { input.text.append(it) }
        tap(R.id.confirmButton)
        app.settle { shows("Номер уже используется") }
        assertTrue(app.isShown(R.id.confirmButton))
        assertTrue(backend.store.sms.none { it.asJsonObject.get("nn_phone").asString == "79001112233" })
    }
}
