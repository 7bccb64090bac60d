package apptest

import android.widget.EditText
import app.R
import backend.LorlavanService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The external sign-in ("Lorlavan"): a person signs in at its stand-in, which sends the browser back to the app's link. */
class LorlavanTest : AuthFlowTest() {

    /** The person signs in at the service's page, which opens the app with its link. */
    private fun signInAtService(login: String, password: String) = openLink(LorlavanService.signIn(backend.store, login, password))

    private fun user(login: String) = backend.store.userByLogin(login)!!

    /** A person linked to a user comes back from the service signed in, on the main screen. */
    @Test
    fun signsInThroughService() {
        signInAtService("ivan.petrov", "Lorlavan1!")
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
        assertTrue("LorlavanAuth" in backend.received)
    }

    /** A new person registers an account from the service's profile and is signed in with it. */
    @Test
    fun registersNewAccount() {
        signInAtService("olga.k", "Lorlavan2!")
        app.settle { app.isShown(R.id.prepareButton) }
        tap(R.id.prepareButton)
        app.settle { shows("Зарегистрироваться") }
        tapInDialog("Зарегистрироваться")
        app.settle { shows("Заявка на регистрацию отправлена") }
        tapInDialog("ОК")
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
        assertEquals("lv-2001", user("olga@mail.example").get("lorlavan_sub").asString)
    }

    /** A new person may connect an existing account instead; its differing data are then offered and taken. */
    @Test
    fun connectsAccountAndUpdatesProfile() {
        signInAtService("olga.k", "Lorlavan2!")
        app.settle { app.isShown(R.id.submitButton) }
        type(R.id.loginInput, "agree")
        type(R.id.emailInput, "Agree2024!")
        tap(R.id.submitButton)
        app.settle { shows("Учётная запись успешно привязана") }
        tapInDialog("ОК")
        app.settle { app.isShown(R.id.updateButton) && shows("Кузнецова") }
        tap(R.id.updateButton)
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
        val agree = user("agree")
        assertEquals("lv-2001", agree.get("lorlavan_sub").asString)
        assertEquals("Кузнецова", agree.get("nm_last").asString)
    }

    /** The connect screen's login field is named after the login element the backend sends for it. */
    @Test
    fun connectScreenNamesLoginField() {
        signInAtService("olga.k", "Lorlavan2!")
        app.settle { app.isShown(R.id.submitButton) && app.view<EditText>(R.id.loginInput).hint == "Телефон или e-mail" }
        tap(R.id.checkImage)
        app.settle { shows("Номер телефона или e-mail, указанные в личном кабинете") }
    }

    /** A person with the e-mail of an existing user binds that account with its password. */
    @Test
    fun bindsExistingAccount() {
        signInAtService("anna.s", "Lorlavan4!")
        app.settle { app.isShown(R.id.confirmButton) }
        type(R.id.loginInput, "Wrong2024!")
        tap(R.id.confirmButton)
        app.settle { shows("Неверный логин или пароль") }
        type(R.id.loginInput, "Agree2024!")
        tap(R.id.confirmButton)
        app.settle { shows("Учётная запись успешно привязана") }
        tapInDialog("ОК")
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
        assertEquals("lv-4001", user("agree").get("lorlavan_sub").asString)
    }

    /** At start the app checks the person again; when the service wants the call centre, the login screen says so. */
    @Test
    fun callCentreNoticeAtStart() {
        signInAtService("ivan.petrov", "Lorlavan1!")
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
        LorlavanService.person(backend.store, "lv-1001")!!.addProperty("pr_confirmed", false)
        restartProcess()
        app.launch().settle { shows("Позвоните в контакт-центр") }
        assertTrue(app.screenName().startsWith("AuthorizationActivity"))
    }

    /** A person the service cannot confirm gets the call-centre notice on the login screen, and no session. */
    @Test
    fun unconfirmedPersonIsSentToCallCentre() {
        signInAtService("nik.s", "Lorlavan3!")
        app.settle { shows("Завершить вход может только контакт-центр") }
        assertTrue(app.isShown(R.id.loginInput))
        assertTrue("LorlavanAuth" !in backend.received)
    }

    /** The service's sign-out link brings the app to the login screen. */
    @Test
    fun logoutLinkOpensLogin() {
        app.launch().settle { app.isShown(R.id.loginInput) }
        openLink("tmbapp://lorlavan_logout")
        app.settle { app.screenName().startsWith("AuthorizationActivity") && app.isShown(R.id.loginInput) }
    }
}
