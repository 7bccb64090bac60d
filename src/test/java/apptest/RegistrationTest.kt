package apptest

import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RegistrationTest : AuthFlowTest() {

    private fun openForm() {
        app.launch().settle { app.isShown(R.id.loginInput) }
        tap(R.id.authInButtonRegistration)
        app.settle { app.isShown(R.id.registrationFormRv) && shows("Фамилия") }
    }

    private fun fillForm(email: String, phone: String, agree: Boolean = true) {
        val form = R.id.registrationFormRv
        fill(form, "E-mail", email)
        fill(form, "Телефон", phone)
        fill(form, "Фамилия", "Орлова")
        fill(form, "Имя", "Мария")
        fill(form, "Пароль", "Maria2025!")
        if (agree) tick(form, "Согласие на обработку персональных данных")
        type(R.id.registrationPasswordRepeat, "Maria2025!")
    }

    /** A new user registers from the login screen; the stand-in keeps the user, who then signs in. */
    @Test
    fun newUserRegistersAndSignsIn() {
        openForm()
        fillForm("maria@mail.example", "79051234567")
        tap(R.id.registrationButton)
        app.settle { shows("Регистрация завершена") }
        tapInDialog("Понятно")
        app.settle { app.isShown(R.id.loginInput) }

        val user = backend.store.userByLogin("maria@mail.example")!!
        assertEquals("Орлова", user.get("nm_last").asString)
        type(R.id.loginInput, "maria@mail.example")
        type(R.id.passwordInput, "Maria2025!")
        tap(R.id.authInButtonLogin)
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
    }

    /** The stand-in refuses an e-mail that is taken; the form shows its answer and nobody is added. */
    @Test
    fun takenEmailIsRefused() {
        openForm()
        val users = backend.store.users.size
        fillForm("demo@lkk.example", "79051234567")
        tap(R.id.registrationButton)
        app.settle { shows("уже зарегистрирован") }
        assertEquals(users, backend.store.users.size)
        assertTrue(app.isShown(R.id.registrationButton))
    }

    /** Without the agreement ticked, or with another password repeat, nothing is sent. */
    @Test
    fun agreementAndRepeatAreChecked() {
        openForm()
        fillForm("maria@mail.example", "79051234567", agree = false)
        tap(R.id.registrationButton)
        app.settle { shows("Примите согласие") }

        tick(R.id.registrationFormRv, "Согласие на обработку персональных данных")
        type(R.id.registrationPasswordRepeat, "Other2025!")
        tap(R.id.registrationButton)
        app.settle { shows("Пароли не совпадают") }
        assertTrue("ProfileRegistration" !in backend.received)
    }

    /** A required field after the optional middle name is still checked: an empty password is named, nothing is sent. */
    @Test
    fun requiredFieldAfterOptionalIsChecked() {
        openForm()
        val form = R.id.registrationFormRv
        fill(form, "E-mail", "maria@mail.example")
        fill(form, "Телефон", "79051234567")
        fill(form, "Фамилия", "Орлова")
        fill(form, "Имя", "Мария")
        tick(form, "Согласие на обработку персональных данных")
        tap(R.id.registrationButton)
        app.settle { shows("Поле \"Пароль\" не заполнено") }
        assertTrue("ProfileRegistration" !in backend.received)
    }

    /** Where users register by phone, the code sent to the phone confirms it and signs the new user in. */
    @Test
    fun phoneRegistrationConfirmsPhone() {
        backend.store.settings.addProperty("PROVIDER_REG_TYPE", "PHONE")
        openForm()
        fillForm("maria@mail.example", "79051234567")
        tap(R.id.registrationButton)
        app.settle { shows("Регистрация завершена") }
        tapInDialog("Понятно")
        app.settle { app.isShown(R.id.verificationPinView) }
        type(R.id.verificationPinView, smsCode("79051234567"))
        app.settle { shows("Номер телефона подтверждён") }
        tapInDialog("Продолжить")
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
        assertTrue(backend.store.userByLogin("maria@mail.example")!!.get("pr_phone_confirmed").asBoolean)
    }
}
