package apptest

import android.view.View
import app.R
import app.core.ui.NavigationGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import app.core.events.ServiceSubscriptionDetailsScreen
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import backend.LorlavanService
import backend.str
import org.koin.core.context.GlobalContext
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.shadows.ShadowDialog
import android.app.DatePickerDialog
import android.content.DialogInterface

/** The jobs of the profile and More tabs, each from the launcher activity, signed in as the demo user. */
class ProfileTest : AuthFlowTest() {

    private val demo get() = backend.store.userByLogin("demo")!!

    private fun openProfile() {
        signIn()
        putOffPinOffer()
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

    /**
     * Opens the contact form of [button] and types [text] as a person types it (a phone after its "+7"), once the
     * form's own reload of the profile has come back: it fills the field again with the saved contact.
     */
    private fun typeContact(button: Int, text: String) {
        val profile = app.shownFragments((app.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager)
            .firstNotNullOf { it as? app.profile.subscription.BaseFragment }.profileViewModel.profileComponents.liveData
        val loaded = profile.value
        tap(button)
        app.settle { app.screenName().endsWith("ContactEditFragment") && app.visibleEdits().isNotEmpty() && profile.value !== loaded }
        val edit = app.visibleEdits().first()
        if (text.startsWith("+7")) {
            edit.setText("+7")
            text.drop(2).forEach { edit.text.append(it) }
        } else {
            edit.setText(text)
        }
    }

    /** Contacts: the e-mail and the phone with their states; an unconfirmed e-mail gets its letter again. */
    @Test
    fun contacts() {
        demo.addProperty("pr_email_confirmed", false)
        openContacts()
        assertTrue(listOf("demo@lkk.example", "Подтвердить почту", "Телефон подтверждён", "Подтвердите адрес электронной почты").all(::shows))
        tap(R.id.confPr)
        app.settle { (backend.store.root.getAsJsonArray("mail")?.size() ?: 0) > 0 }
        assertEquals("demo@lkk.example", backend.store.root.getAsJsonArray("mail").last().asJsonObject.get("nm_email").asString)
    }

    /** A new phone is saved once the code sent to it is typed in; a wrong code is refused. */
    @Test
    fun changePhone() {
        openContacts()
        typeContact(R.id.phoneBt, "+79005550011")
        tap(R.id.saveButton)
        app.settle { app.isShown(R.id.verificationPinView) }
        assertEquals("79001234567", demo.get("nn_phone").asString)
        val code = smsCode("79005550011")
        type(R.id.verificationPinView, if (code == "0000") "1111" else "0000")
        app.settle { shows("Неверный код") }
        type(R.id.verificationPinView, code)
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
        typeContact(R.id.mailBt, "ivan.petrov@mail.example")
        tap(R.id.saveButton)
        app.settle { shows("ivan.petrov@mail.example") && app.screenName().endsWith("ProfileHomeFragment") }
        assertEquals("ivan.petrov@mail.example", backend.store.root.getAsJsonArray("mail").last().asJsonObject.get("nm_email").asString)
        assertTrue(shows("Подтвердить почту"))

        typeContact(R.id.phoneBt, "+79001112233")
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
        app.settle { shows("ОВД Октябрьского района") && passportViewModel()?.getCountryNames()?.value != null }
    }

    /** The passport screen's view model, which checks the citizenship against the loaded countries. */
    private fun passportViewModel(): profile.passport.ui.PassportInfoViewModel? {
        fun all(manager: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
            manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        val fragment = all((app.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager)
            .firstOrNull { it is profile.passport.ui.PassportInfoFragment } ?: return null
        return androidx.lifecycle.ViewModelProvider(fragment)[profile.passport.ui.PassportInfoViewModel::class.java]
    }

    /** Passport and SNILS: a new passport number and issue date are saved, then a new SNILS. */
    @Test
    fun passport() {
        openPassport()
        type(R.id.numberField, "654321")
        app.view<android.widget.EditText>(R.id.dateOfIssueField).setText("21.05.2015")
        tap(R.id.savePassportButton)
        app.settle { shows("Данные сохранены") }
        val passport = demo.getAsJsonObject("passport")
        assertEquals(listOf("643", "6805", "654321", "2015-05-21"), listOf("kd_country", "nm_ser", "nm_number", "date_in").map { passport.get(it).asString })
        tapInDialog("ОК")

        type(R.id.snilsEdit, "")
        "12345678901".forEach { app.view<android.widget.EditText>(R.id.snilsEdit).text.append(it) }
        tap(R.id.saveSnilsButton)
        app.settle { demo.get("nn_snils").asString == "123-456-789 01" }
    }

    /** The form's checks: a short SNILS, a Russian series of other than four digits, a country not in the list. */
    @Test
    fun passportRules() {
        openPassport()
        type(R.id.snilsEdit, "123")
        tap(R.id.saveSnilsButton)
        app.settle { shows("Некорректный СНИЛС") }
        type(R.id.seriesField, "68")
        tap(R.id.savePassportButton)
        app.settle { app.view<TextInputLayout>(R.id.seriesLayout).error == "Проверьте правильность ввода" }
        type(R.id.seriesField, "6805")
        type(R.id.citizenship, "АТЛАНТИДА")
        tap(R.id.savePassportButton)
        app.settle { app.view<TextInputLayout>(R.id.citizenshipLayout).error == "Проверьте правильность ввода" }
        assertEquals("112-233-445 95", demo.get("nn_snils").asString)
        assertEquals("123456", demo.getAsJsonObject("passport").get("nm_number").asString)
        assertFalse(backend.received.contains("savePaspDetails"))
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

    /** A wrong current password, a repeat that differs and a weak new password are refused; nothing changes. */
    @Test
    fun changePasswordRules() {
        openProfile()
        tap(R.id.passwordText)
        app.settle { app.isShown(R.id.oldPasswordEdit) }
        passwords(R.id.oldPasswordEdit to "Demo2024!", R.id.passwordEdit to "Winter2025x", R.id.confirmPasswordEdit to "Winter2025y")
        tap(R.id.actionButton)
        app.settle { app.view<TextInputLayout>(R.id.confirmPasswordLayout).error == "Пароли не совпадают" }
        passwords(R.id.oldPasswordEdit to "Wrong2024!", R.id.confirmPasswordEdit to "Winter2025x")
        tap(R.id.actionButton)
        app.settle { shows("Неверный текущий пароль") }
        tapInDialog("ОК")
        passwords(R.id.oldPasswordEdit to "Demo2024!", R.id.passwordEdit to "winter", R.id.confirmPasswordEdit to "winter")
        tap(R.id.actionButton)
        app.settle { shows("Пароль должен быть не короче 8 символов") }
        assertEquals("Demo2024!", demo.get("nm_password").asString)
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

    private fun openSecurity() {
        openProfile()
        tap(R.id.emailButton)
        app.settle { app.isShown(R.id.changePinButton) }
    }

    private val keys = listOf(R.id.keyButton10, R.id.keyButton1, R.id.keyButton2, R.id.keyButton3, R.id.keyButton4,
        R.id.keyButton5, R.id.keyButton6, R.id.keyButton7, R.id.keyButton8, R.id.keyButton9)

    private fun pin(vararg codes: String) = codes.forEach { code -> code.forEach { tap(keys[it - '0']) } }

    private val pinSwitch get() = app.view<androidx.appcompat.widget.SwitchCompat>(R.id.fingerprintSwitch)

    /** Security: the PIN sign-in is off, so it can't be changed yet; the section's texts explain it. */
    @Test
    fun security() {
        openSecurity()
        assertTrue(shows("Вход по ПИН-коду"))
        assertFalse(pinSwitch.isChecked)
        assertFalse(app.view<View>(R.id.deleteButton).isEnabled)
    }

    /** The PIN is set, changed (the current one first, then the new one twice) and switched off: the next start asks for none. */
    @Test
    fun pinCode() {
        val auth = GlobalContext.get().get<app.auth.AuthService>()
        openSecurity()
        tap(R.id.changePinButton)
        app.settle { app.isShown(R.id.keyButton1) }
        pin("1234", "1234")
        app.settle { shows("Входить также по отпечатку пальца?") }
        tapInDialog("Нет")
        app.settle { app.isShown(R.id.changePinButton) && pinSwitch.isChecked }
        assertTrue(app.view<View>(R.id.deleteButton).isEnabled)

        tap(R.id.deleteButton)
        app.settle { app.isShown(R.id.keyButton1) }
        pin("1111")
        app.settle { shows("Неверный ПИН-код") }
        pin("1234", "4321", "4321")
        app.settle { app.isShown(R.id.changePinButton) }
        assertEquals("[4, 3, 2, 1]", auth.pincode)

        tap(R.id.changePinButton)
        app.settle { app.isShown(R.id.keyButton1) }
        pin("4321")
        app.settle { app.isShown(R.id.changePinButton) && !pinSwitch.isChecked }
        assertEquals("", auth.pincode)
        restartProcess()
        app.launch().settle { app.screenName().startsWith("TmbUserProfileActivity") }
    }

    private fun openLinkedSystems() {
        backend.store.settings.addProperty("LORLAVAN_INTEGRATION", true)
        openProfile()
        app.settle { app.isShown(R.id.norreRenText) }
        tap(R.id.norreRenText)
        app.settle { shows("Лорлаван ID") }
    }

    /** Linked systems: the outside sign-in linked to the profile is unlinked after confirming. */
    @Test
    fun unlinkSystem() {
        openLinkedSystems()
        tap(R.id.unbindBtn)
        app.settle { shows("Отвязать связанную систему от профиля?") }
        tapInDialog("Отвязать")
        app.settle { app.screenName().endsWith("ProfileFragment") }
        assertFalse(demo.has("lorlavan_sub"))
    }

    /** Without a password of its own the user can't unlink: the app says so (also once rotated) and goes back; the link stays. */
    @Test
    fun unlinkSystemRules() {
        signIn()
        demo.remove("nm_password")
        backend.store.settings.addProperty("LORLAVAN_INTEGRATION", true)
        openTab(NavigationGroup.PROFILE)
        app.settle { app.isShown(R.id.norreRenText) }
        tap(R.id.norreRenText)
        app.settle { app.isShown(R.id.unbindBtn) }
        tap(R.id.unbindBtn)
        app.settle { shows("Чтобы отвязать её, установите пароль") }
        app.recreate()
        app.settle { shows("Чтобы отвязать её, установите пароль") }
        tapInDialog("ОК")
        app.settle { app.screenName().endsWith("ProfileFragment") }
        assertEquals("lv-1001", demo.str("lorlavan_sub"))
    }

    /**
     * Linking: the service's page opens outside, for the client id the service issued; the person signs in there and
     * is sent back to the app's link, which links the profile; back on the profile, the app asks to sign in again.
     */
    @Test
    fun bindSystem() {
        demo.remove("lorlavan_sub")
        openLinkedSystems()
        tap(R.id.bindBtn)
        app.settle { app.outside.isNotEmpty() }
        val page = app.outside.last().data!!
        openLink(LorlavanService.authorize(backend.store, page.getQueryParameter("client_id"), page.getQueryParameter("redirect_uri"), "ivan.petrov", "Lorlavan1!"))
        app.settle { demo.str("lorlavan_sub") == "lv-1001" }
        app.activity.onBackPressed()
        app.settle { shows("Данные профиля обновлены. Войдите снова") }
        tapInDialog("Выйти")
        app.settle { app.isShown(R.id.loginInput) }
    }

    private fun openSubscriptions() {
        openProfile()
        tap(R.id.whatsappButton)
        app.settle { shows("Лицевой счёт 6801234567") }
    }

    /** A finger's tap on [view]: pressed and lifted at its centre, as the subscription boxes listen for. */
    private fun touch(view: View) {
        val time = android.os.SystemClock.uptimeMillis()
        val (x, y) = view.width / 2f to view.height / 2f
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { view.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0)) }
    }

    /** The subscriptions list row [position], scrolled into view. */
    private fun subscriptionRow(position: Int): View {
        val list = app.view<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(position)
        repeat(3) { app.step() }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Subscriptions: an account's bills go back to paper; a provider's news channel is switched on. */
    @Test
    fun subscriptions() {
        demo.getAsJsonArray("accounts")[1].asJsonObject.addProperty("email_pr_subscr", true)
        openSubscriptions()
        touch(subscriptionRow(1).findViewById(R.id.rbAddress))
        app.settle { demo.getAsJsonArray("accounts")[1].asJsonObject.get("email_pr_subscr").asBoolean.not() }

        val water = subscriptionRow(4)
        assertEquals("Водоканал", water.findViewById<TextView>(R.id.txtProvider).text.toString())
        touch(water.findViewById(R.id.swtViber))
        app.settle { demo.getAsJsonArray("ads_subscriptions")[1].asJsonObject.get("viber_pr_subscr").asBoolean }
        app.settle { subscriptionRow(4).findViewById<SwitchCompat>(R.id.swtViber).isChecked }
    }

    /** Bills by e-mail: the form asks the address and the reason (a reason of one's own under "Другое"). */
    @Test
    fun emailBills() {
        openSubscriptions()
        touch(subscriptionRow(0).findViewById(R.id.rbEmail))
        app.settle { app.isShown(R.id.edEmailSubscr) }
        assertEquals("demo@lkk.example", app.view<EditText>(R.id.edEmailSubscr).text.toString())
        val steps = AccountSteps(app, backend)
        app.settle { (app.view<android.widget.AutoCompleteTextView>(R.id.reasonDropdown).adapter?.count ?: 0) > 0 }
        tap(R.id.reasonDropdown)
        steps.waitFor { steps.hasText("Другое") }
        steps.tap("Другое")
        steps.waitFor { app.isShown(R.id.otherReasonEdit) }
        type(R.id.otherReasonEdit, "Переезжаю")
        type(R.id.edEmailSubscr, "bills@lkk.example")
        tap(R.id.submitButton)
        app.settle { app.screenName().endsWith("ProfileSubscriptionsFragment") }
        val account = demo.getAsJsonArray("accounts")[0].asJsonObject
        app.settle { account.str("nm_bill_email") == "bills@lkk.example" }
        assertEquals("Переезжаю", account.str("nm_subscr_reason"))
        assertTrue(account.get("email_pr_subscr").asBoolean)
    }

    /** The form refuses a wrong address; leaving it without saving turns the account's bills back to paper. */
    @Test
    fun emailBillsRules() {
        openSubscriptions()
        touch(subscriptionRow(0).findViewById(R.id.rbEmail))
        app.settle { app.isShown(R.id.edEmailSubscr) }
        val account = demo.getAsJsonArray("accounts")[0].asJsonObject
        assertTrue(account.get("email_pr_subscr").asBoolean)
        type(R.id.edEmailSubscr, "bills@lkk")
        tap(R.id.submitButton)
        app.settle { app.view<TextInputLayout>(R.id.emailLayout).error == "Некорректный e-mail" }
        AccountSteps(app, backend).tapUp()
        app.settle { app.screenName().endsWith("ProfileSubscriptionsFragment") && !account.get("email_pr_subscr").asBoolean }
        assertEquals("demo@lkk.example", account.str("nm_bill_email"))
    }

    private fun lastLetter() = backend.store.root.getAsJsonArray("mail").last().asJsonObject.get("vl_text").asString

    /** Deleting, first step: a user with e-mail subscriptions is offered to unsubscribe; the chosen ones are ended. */
    @Test
    fun deleteAccountUnsubscribe() {
        openProfile()
        tap(R.id.changeEmailButton)
        app.settle { app.screenName().endsWith("ProfileSubscribesFragment") && shows("Энергосбыт") }
        assertTrue(lastLetter().startsWith("Код для удаления профиля"))
        tap(R.id.deleteButton)
        app.settle { shows("Вы отписались от выбранных рассылок") }
        assertFalse(demo.getAsJsonArray("ads_subscriptions")[0].asJsonObject.get("email_pr_subscr").asBoolean)
        tapInDialog("ОК")
        app.settle { app.screenName().endsWith("DeleteAccountVerificationFragment") }
    }

    /** Deleting, first step: the channels' switches show on, as chosen; one switched off is kept, the rest end. */
    @Test
    fun deleteAccountSwitchesShowChoice() {
        val ads = demo.getAsJsonArray("ads_subscriptions").map { it.asJsonObject }
        ads[1].addProperty("whatsapp_pr_subscr", true)
        openProfile()
        tap(R.id.changeEmailButton)
        app.settle { app.screenName().endsWith("ProfileSubscribesFragment") && shows("Водоканал") }
        val rows = app.view<RecyclerView>(R.id.adsRecycler)
        val water = rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<SwitchCompat>(R.id.whatsapp_switch)
        assertTrue(rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<SwitchCompat>(R.id.email_switch).isChecked)
        assertTrue(water.isChecked)
        water.performClick()
        tap(R.id.deleteButton)
        app.settle { shows("Вы отписались от выбранных рассылок") }
        assertFalse(ads[0].get("email_pr_subscr").asBoolean)
        assertTrue(ads[1].get("whatsapp_pr_subscr").asBoolean)
    }

    /** Deleting, last step: the code from the letter deletes the profile and signs out; the login no longer signs in. */
    @Test
    fun deleteAccount() {
        demo.getAsJsonArray("ads_subscriptions")[0].asJsonObject.addProperty("email_pr_subscr", false)
        openProfile()
        tap(R.id.changeEmailButton)
        app.settle { shows("Код подтверждения отправлен на почту demo@lkk.example") }
        type(R.id.codeInput, lastLetter().substringAfterLast(": "))
        tap(R.id.confirmButton)
        app.settle { shows("Профиль удалён") }
        tapInDialog("ОК")
        app.settle { app.isShown(R.id.loginInput) }
        type(R.id.loginInput, "demo")
        type(R.id.passwordInput, "Demo2024!")
        tap(R.id.authInButtonLogin)
        app.settle { shows("Неверный логин или пароль") }
        assertEquals(null, backend.store.userByLogin("demo"))
    }

    /** Skipping the unsubscribing keeps the subscriptions; a wrong code deletes nothing. */
    @Test
    fun deleteAccountRules() {
        openProfile()
        tap(R.id.changeEmailButton)
        app.settle { app.isShown(R.id.clearButton) }
        tap(R.id.clearButton)
        app.settle { app.isShown(R.id.codeInput) }
        assertTrue(demo.getAsJsonArray("ads_subscriptions")[0].asJsonObject.get("email_pr_subscr").asBoolean)
        val code = lastLetter().substringAfterLast(": ")
        type(R.id.codeInput, if (code == "0000") "1111" else "0000")
        tap(R.id.confirmButton)
        app.settle { shows("Неверный код") }
        assertTrue(backend.store.userByLogin("demo") != null)
    }

    /**
     * Subscription details of one account, as a notice's action opens them (through the app's router, until the
     * notice history lists notices): only that account's bills, switched to e-mail there.
     */
    @Test
    fun subscriptionDetails() {
        signIn()
        app.activity.runOnUiThread { GlobalContext.get().get<app.account.view.AccountView>().navigateTo(ServiceSubscriptionDetailsScreen("TMB", 5002)) }
        app.settle { shows("Подписка на квитанции") && shows("Лицевой счёт 6807654321") }
        assertFalse(shows("Лицевой счёт 6801234567") || shows("Водоканал"))
        touch(subscriptionRow(0).findViewById(R.id.rbEmail))
        app.settle { app.isShown(R.id.edEmailSubscr) }
        tap(R.id.submitButton)
        app.settle { shows("Подписка на квитанции") }
        assertTrue(demo.getAsJsonArray("accounts")[1].asJsonObject.get("email_pr_subscr").asBoolean)
    }
}
