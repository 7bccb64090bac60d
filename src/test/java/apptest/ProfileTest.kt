package apptest

import android.view.View
import app.R
import app.core.ui.NavigationGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.shadows.ShadowDialog
import android.app.DatePickerDialog
import android.content.DialogInterface

/** The jobs of the profile and More tabs, each from the launcher activity, signed in as the demo user. */
class ProfileTest : AuthFlowTest() {

    private val demo get() = backend.store.userByLogin("demo")!!

    private fun openProfile() {
        signIn()
        openTab(NavigationGroup.PROFILE)
        app.settle { shows("Петров Иван Сергеевич") }
    }

    /** The profile tab: the user's name, the sections, passport and deleting offered. */
    @Test
    fun profileTab() {
        openProfile()
        assertTrue(listOf("Личные данные", "Контакты", "Паспорт и СНИЛС", "Подписки и уведомления", "Безопасность",
            "Сменить пароль", "Выйти из профиля", "Удалить профиль").all(::shows))
        assertFalse(app.isShown(R.id.personalDataWarningIcon) || app.isShown(R.id.emailWarningIcon))
    }

    /** The More tab's profile link opens the profile with a back arrow, which leads back to the More tab. */
    @Test
    fun editProfileFromMore() {
        signIn()
        openTab(NavigationGroup.MORE)
        app.settle { app.isShown(R.id.mainProfile) }
        tap(R.id.mainProfile)
        app.settle { shows("Петров Иван Сергеевич") }
        AccountSteps(app, backend).tapUp()
        app.settle { app.screenName().endsWith("ProfileStatusFragment") }
    }

    /** The More tab: its profile link marks failed profile checks; the power contracts link shows when offered. */
    @Test
    fun moreTab() {
        demo.remove("dt_birth")
        backend.store.settings.addProperty("POWER_CONTRACT_MOB", true)
        signIn()
        openTab(NavigationGroup.MORE)
        app.settle { app.isShown(R.id.ivAlertProfile) }
        tap(R.id.dordaTixContracts)
        app.settle { shows("Договоры энергоснабжения") }
    }

    /**
     * What the profile tab shows follows the profile: failed checks mark their sections and show the element's
     * note; a user without a password is offered to set one; without the setting, no deleting.
     */
    @Test
    fun profileTabRules() {
        demo.remove("dt_birth")
        demo.addProperty("pr_email_confirmed", false)
        backend.store.settings.addProperty("DELETE_ACCAUNT", false)
        signIn()
        demo.remove("nm_password")
        openTab(NavigationGroup.PROFILE)
        app.settle { shows("Петров Иван Сергеевич") }
        app.settle { app.isShown(R.id.personalDataWarningIcon) && app.isShown(R.id.emailWarningIcon) }
        assertTrue(shows("Проверьте данные профиля") && shows("Установить пароль"))
        assertFalse(shows("Удалить профиль"))
    }

    private fun openContacts() {
        openProfile()
        tap(R.id.viberButton)
        app.settle { shows("+7(900)123-45-67") }
    }

    /** The typed text of the contact form's field, as a person types it (a phone after its "+7"). */
    private fun typeContact(text: String) {
        app.settle { app.screenName().endsWith("ContactEditFragment") && app.visibleEdits().isNotEmpty() }
        val edit = app.visibleEdits().first()
        if (text.startsWith("+7")) {
            edit.setText("+7")
            text.drop(2).forEach { edit.text.append(it) }
        } else {
            edit.setText(text)
        }
    }

    /** A new phone is saved once the code sent to it is typed in. */
    @Test
    fun changePhone() {
        openContacts()
        tap(R.id.phoneBt)
        typeContact("+79005550011")
        tap(R.id.saveButton)
        app.settle { app.isShown(R.id.verificationPinView) }
        assertEquals("79001234567", demo.get("nn_phone").asString)
        type(R.id.verificationPinView, smsCode("79005550011"))
        app.settle { shows("Код подтверждён") }
        tapInDialog("Продолжить")
        app.settle { app.screenName().endsWith("ProfileFragment") }
        assertEquals("79005550011", demo.get("nn_phone").asString)
    }

    /** A new e-mail is saved unconfirmed and gets its letter; a phone of another user is refused. */
    @Test
    fun changeContactRules() {
        demo.addProperty("pr_email_confirmed", false)
        openContacts()
        tap(R.id.mailBt)
        typeContact("ivan.petrov@mail.example")
        tap(R.id.saveButton)
        app.settle { shows("ivan.petrov@mail.example") && app.screenName().endsWith("ProfileHomeFragment") }
        assertEquals("ivan.petrov@mail.example", backend.store.root.getAsJsonArray("mail").last().asJsonObject.get("nm_email").asString)
        assertTrue(shows("Подтвердить почту"))

        tap(R.id.phoneBt)
        typeContact("+79001112233")
        tap(R.id.saveButton)
        app.settle { shows("Телефон уже используется другим пользователем") }
        assertTrue(backend.store.sms.none { it.asJsonObject.get("nn_phone").asString == "79001112233" })
    }

    /** Personal data: a changed middle name and a birthday picked in the calendar are saved. */
    @Test
    fun personalData() {
        openProfile()
        tap(R.id.phoneButton)
        app.settle { shows("12.04.1985") }
        fill(R.id.recycler, "Отчество", "Семёнович")
        app.visibleEdits().first { it.text.toString() == "12.04.1985" }.performClick()
        app.settle { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(1986, 0, 31)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        app.settle { shows("31.01.1986") }
        tap(R.id.saveButton)
        app.settle { demo.get("dt_birth").asString == "1986-01-31" }
        assertEquals("Семёнович", demo.get("nm_middle").asString)
        AccountSteps(app, backend).tapUp()
        app.settle { shows("Петров Иван Семёнович") }
    }

    /** A required name left empty is refused with the server's reason, and nothing is saved. */
    @Test
    fun personalDataRules() {
        openProfile()
        tap(R.id.phoneButton)
        app.settle { shows("Иван") }
        fill(R.id.recycler, "Имя", "")
        fill(R.id.recycler, "Фамилия", "Петрова")
        tap(R.id.saveButton)
        app.settle { shows("Поле \"Имя\" не заполнено") }
        assertEquals("Иван", demo.get("nm_first").asString)
        assertEquals("Петров", demo.get("nm_last").asString)
    }

    private fun openPassport() {
        openProfile()
        tap(R.id.subscribeButton)
        app.settle { shows("ОВД Октябрьского района") }
    }

    private fun passwords(vararg values: Pair<Int, String>) = values.forEach { (id, text) -> type(id, text) }

    /** Changing the password: the current one and the new one twice; the new one is saved. */
    @Test
    fun changePassword() {
        openProfile()
        tap(R.id.passwordText)
        app.settle { app.isShown(R.id.oldPasswordEdit) }
        passwords(R.id.oldPasswordEdit to "Demo2024!", R.id.passwordEdit to "Winter2025x", R.id.confirmPasswordEdit to "Winter2025x")
        tap(R.id.actionButton)
        app.settle { app.screenName().endsWith("ProfileFragment") }
        assertEquals("Winter2025x", demo.get("nm_password").asString)
    }

    /** A user made through the outside sign-in sets a first password. */
    @Test
    fun setPassword() {
        signIn()
        demo.remove("nm_password")
        openTab(NavigationGroup.PROFILE)
        app.settle { shows("Установить пароль") }
        tap(R.id.passwordText)
        app.settle { app.isShown(R.id.passwordEdit) }
        assertFalse(app.isShown(R.id.oldPasswordEdit))
        passwords(R.id.passwordEdit to "Winter2025x", R.id.confirmPasswordEdit to "Winter2025x")
        tap(R.id.actionButton)
        app.settle { app.screenName().endsWith("ProfileFragment") }
        assertEquals("Winter2025x", demo.get("nm_password").asString)
    }
}
