package apptest

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import fr.ganfra.materialspinner.MaterialSpinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.valledex.lkkcomu.services.download_service.DownloadService
import java.util.Base64

/** The questions tab's jobs (asking, the history of appeals, files, rating), from the launcher activity, signed in as the demo user. */
class QuestionsTest : AppTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    /** Spinners report a selection after layout, when it changed, as on a device (not at once on every setSelection). */
    @Before
    fun realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun shadowSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    private val questions get() = backend.store.root.getAsJsonObject("questions")

    private fun appeal(id: Long) = questions.getAsJsonArray("appeals").map { it.asJsonObject }.first { it.get("id_service").asLong == id }

    /** Signs in with the portal's CRM 2.0 setting [crm] and opens the questions tab. */
    private fun openQuestions(crm: Boolean) {
        backend.store.settings.addProperty("CRM20_INTEGRATION", crm)
        steps.signIn()
        steps.tap("Вопросы")
        steps.waitFor { app.isShown(R.id.question_account) }
    }

    /** Picks [item] from the drop-down of the spinner [id]. */
    private fun choose(id: Int, item: String) {
        app.view<View>(id).performClick()
        steps.waitFor { steps.hasText(item) }
        steps.tap(item)
        steps.idle()
    }

    private fun type(hint: String, text: String) {
        app.visibleEdits().first { it.hint == hint }.setText(text)
        steps.idle()
    }

    /** From the history tab, the appeals of the account 6801234567. */
    private fun openAppeals() {
        openQuestions(crm = true)
        steps.tap("История")
        steps.waitFor { steps.hasText("6801234567") }
        steps.tap("6801234567")
        steps.waitFor { steps.hasText("Выполнено с ", part = true) }
    }

    /** The appeal 880101 (answered, with a file) of the account 6801234567. */
    private fun openAppeal() {
        openAppeals()
        app.view<RecyclerView>(R.id.question_history_list).getChildAt(0).performClick()
        steps.waitFor { steps.hasText("Скачать") }
    }

    /** The CRM 2.0 form: the provider, the [account] (if any) and the theme chosen, the FAQ passed by. */
    private fun fillCrmForm(account: String? = "6801234567") {
        openQuestions(crm = true)
        choose(R.id.question_provider, "Энергосбыт")
        // The form is built anew when the provider's themes come back (the theme spinner turns on), so the account after.
        steps.waitFor { app.view<MaterialSpinner>(R.id.question_theme).isEnabled }
        account?.let { choose(R.id.question_account, it) }
        steps.tap("Выбрать")
        steps.waitFor { steps.hasText("Начисления и оплата") }
        steps.tap("Начисления и оплата")
        steps.waitFor { steps.hasText("Перерасчёт начислений") }
        steps.tap("Перерасчёт начислений")
        steps.waitFor { steps.hasText("Когда будет сделан перерасчёт?") }
        steps.tap("Не нашли ответ? Задать вопрос")
        steps.waitFor { steps.hasText("Способ ответа") }
    }

    /** The form's "Загружено файлов" counts the files it lists. */
    private fun assertCounterOfListed() {
        val listed = steps.texts(R.id.files_list).filter { it != "Удалить" }
        assertEquals(listOf("Загружено файлов: ${listed.size}"), steps.texts(R.id.counter_text))
    }

    /**
     * An account picked with no provider chosen gives the form its provider and themes, also when the account list
     * reported its selection before the form's first state: the backend is held (its store locked) until the form is
     * drawn.
     */
    @Test
    fun accountBeforeProvider() {
        backend.store.settings.addProperty("CRM20_INTEGRATION", true)
        steps.signIn()
        synchronized(backend.store) {
            steps.tap("Вопросы")
            steps.waitFor { app.isShown(R.id.question_account) }
        }
        choose(R.id.question_account, "6805550001")
        steps.waitFor { (app.view<MaterialSpinner>(R.id.question_provider).selectedView as? TextView)?.text == "Энергосбыт" }
        steps.tap("Выбрать")
        steps.waitFor { steps.hasText("Начисления и оплата") }
    }

    /** With CRM 2.0 the tab holds the new question's form and the history, each on a tab of its own. */
    @Test
    fun questionsTab() {
        openQuestions(crm = true)

        assertTrue(steps.hasText("Новый вопрос") && steps.hasText("История"))
        assertTrue(app.screenName().endsWith("QuestionHistoryFragment/LsSelectionFragment/QuestionWithCrmFragment/ChildQuestionFragment/QuestionAccountsFragment"))
        steps.waitFor { steps.hasText("Поставщик услуг") && backend.received.contains("getCrmProviderList") }
    }

    /**
     * The form registers an appeal with the filled fields (phone from the profile) and the files attached (two, then
     * one more that is removed; the counter follows the list), and opens the account's appeals.
     */
    @Test
    fun askWithCrmForm() {
        fillCrmForm()
        assertTrue(steps.hasText("+79001234567"))
        steps.pickFiles("Прикрепить файл", steps.ownFile("Показания_июль.txt", "Т1 04512, Т2 01877"), steps.ownFile("Квитанция.txt", "Оплачено 1 240,50"))
        steps.waitFor { steps.hasText("Показания_июль.txt") && steps.hasText("Квитанция.txt") }
        assertCounterOfListed()
        steps.pickFiles("Прикрепить файл", steps.ownFile("Черновик.txt", "не то"))
        steps.waitFor { steps.hasText("Черновик.txt") }
        assertCounterOfListed()
        val listed = app.view<RecyclerView>(R.id.files_list)
        val draft = (0 until listed.childCount).map(listed::getChildAt).first { it.findViewById<TextView>(R.id.file_name_view).text == "Черновик.txt" }
        draft.findViewById<View>(R.id.delete_view).also { assertTrue(it.isShown) }.performClick()
        steps.waitFor { !steps.hasText("Черновик.txt") && "deleteFile" in backend.received }
        assertEquals(2, questions.getAsJsonArray("uploads").size())
        assertCounterOfListed()
        steps.tap("Способ ответа")
        steps.waitFor { steps.hasText("По e-mail") }
        steps.tap("По e-mail")
        steps.tap("Подтвердить")
        steps.idle()
        type("Текст вопроса*", "Прошу проверить показания за июль")
        steps.tap("Отправить")

        steps.waitFor { app.screenName().endsWith("QuestionHistoryDetailsFragment") && steps.hasText("Зарегистрировано с ", part = true) }
        assertEquals("Обращение № 880102 зарегистрировано", ShadowToast.getTextOfLatestToast())
        assertTrue(steps.hasText("Лицевой счёт: 6801234567"))
        val info = appeal(880102).getAsJsonObject("service_info")
        assertEquals(1, info.get("KD_ANSWER_WAY").asInt)
        assertEquals("Прошу проверить показания за июль", info.get("NM_QUESTION").asString)
        assertEquals("+79001234567", info.get("NN_PHONE").asString)
        assertEquals(5001, appeal(880102).get("id_service_ls").asInt)
        val files = appeal(880102).getAsJsonArray("vl_docs").single().asJsonObject.getAsJsonArray("vl_files").map { it.asJsonObject }
        assertEquals(mapOf("Показания_июль.txt" to "Т1 04512, Т2 01877", "Квитанция.txt" to "Оплачено 1 240,50"),
            files.associate { it.get("nm_file").asString to steps.storedFile(it.get("id_file").asLong) })
    }

    /** A provider that takes questions without an account: the appeal is registered with none chosen. */
    @Test
    fun askWithoutAccount() {
        questions.getAsJsonArray("crm_providers")[0].asJsonObject.addProperty("pr_ls_less", true)
        val appeals = questions.getAsJsonArray("appeals").size()
        fillCrmForm(account = null)
        steps.tap("Способ ответа")
        steps.waitFor { steps.hasText("По e-mail") }
        steps.tap("По e-mail")
        steps.tap("Подтвердить")
        steps.idle()
        type("Текст вопроса*", "Где узнать тарифы?")
        steps.tap("Отправить")

        steps.waitFor { questions.getAsJsonArray("appeals").size() > appeals }
        val appeal = questions.getAsJsonArray("appeals").last().asJsonObject
        assertEquals("Где узнать тарифы?", appeal.getAsJsonObject("service_info").get("NM_QUESTION").asString)
        assertFalse(appeal.has("id_service_ls"))
    }

    /** Another theme chosen on the form: its switch shows its own value, not the one switched on for the first theme. */
    @Test
    fun switchOfAnotherTheme() {
        questions.getAsJsonArray("crm_services").forEach { service ->
            service.asJsonObject.getAsJsonArray("attributes").add(JsonParser.parseString(
                """{"nm_attr_type": "boolean", "pr_dict": false, "nm_attribute": "Перезвонить", "pr_required": false, "pr_multiple_vals": false, "nm_column_name": "PR_CALL", "nn_order": 0}"""))
        }
        fillCrmForm()
        app.view<SwitchCompat>(R.id.boolean_attribute_switch).performClick()
        steps.tap("Выбрать")
        steps.waitFor { steps.hasText("Приборы учёта") }
        steps.tap("Приборы учёта")
        steps.waitFor { steps.hasText("Замена прибора учёта") }
        steps.tap("Замена прибора учёта")
        steps.waitFor { steps.hasText("demo@lkk.example") }
        assertFalse(app.view<SwitchCompat>(R.id.boolean_attribute_switch).isChecked)
    }

    /** Without CRM 2.0 the question goes by e-mail for the chosen account, with a file; the answer is shown on the accounts tab. */
    @Test
    fun askByEmail() {
        openQuestions(crm = false)
        assertFalse(steps.hasText("История"))
        choose(R.id.question_account, "6807654321")
        type("Тема*", "Показания")
        type("Текст вопроса*", "Не принимаются показания за июль")
        steps.pickFiles("Прикрепить файл", steps.ownFile("Снимок_счётчика.txt", "Т1 04512"))
        steps.waitFor { steps.hasText("Снимок_счётчика.txt") }
        steps.tap("Отправить")

        steps.waitFor { steps.hasText("Вопрос по лицевому счёту 6807654321 отправлен. Ответ придёт на demo@lkk.example") }
        assertTrue(steps.accounts != null)
        val request = questions.getAsJsonArray("email_requests")[0].asJsonObject
        assertEquals(5002, request.get("id_service").asInt)
        assertEquals("Показания", request.getAsJsonObject("attributes").get("NM_SUBJECT").asString)
        val file = request.getAsJsonArray("vl_docs").single().asJsonObject
        assertEquals("Снимок_счётчика.txt", file.get("vl_doc_name").asString)
        assertEquals("Т1 04512", steps.storedFile(file.get("vl_doc").asLong))
    }

    /** A file over the 10 MB limit is refused; a small file picked after it is still attached and uploaded. */
    @Test
    fun smallFileAfterRefusedOne() {
        openQuestions(crm = false)
        steps.pickFiles("Прикрепить файл", steps.ownFile("Видео.txt", "0".repeat(11 * 1024 * 1024)))
        steps.waitFor { steps.hasText("Превышен максимальный размер файлов в 10 МБ") }
        steps.tap("OK")
        steps.pickFiles("Прикрепить файл", steps.ownFile("Снимок_счётчика.txt", "Т1 04512"))
        steps.waitFor { steps.hasText("Снимок_счётчика.txt") }
        assertFalse(steps.hasText("Видео.txt"))
    }

    /**
     * The history tab lists the accounts whose provider takes CRM questions. The demo user's accounts are all of
     * provider 11, the one this flavour shows, so the house account is made one of provider 1, which takes none.
     */
    @Test
    fun historyTab() {
        steps.account("6805550001")!!.addProperty("kd_provider", 1)
        openQuestions(crm = true)
        steps.tap("История")
        steps.waitFor { steps.hasText("6807654321") }

        assertTrue(steps.hasText("6801234567"))
        assertFalse(steps.hasText("6805550001"))
    }

    /** The appeals of an account over a period: three months, a year, another account; back to the tabs. */
    @Test
    fun appealsOfAccount() {
        openAppeals()
        assertTrue(steps.hasText("Обращение № 880101: Перерасчёт начислений", part = true))
        assertFalse(steps.hasText("Замена прибора учёта", part = true))

        steps.tap("Год")
        steps.waitFor { steps.hasText("Обращение № 880042: Замена прибора учёта", part = true) }
        steps.tap("Лицевой счёт: 6801234567")
        steps.waitFor { steps.hasText("Выберите лицевой счёт") }
        steps.tap("6807654321")
        steps.waitFor { steps.hasText("За этот период обращений нет") }
        assertTrue(steps.hasText("Лицевой счёт: 6807654321"))

        val toolbar = app.view<androidx.appcompat.widget.Toolbar>(R.id.question_history_toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is android.widget.ImageButton }.performClick()
        steps.waitFor { app.screenName().endsWith("QuestionAccountsFragment") }
    }

    /**
     * An appeal's question and answer (marked read); its file saved to Downloads once the storage access asked for is
     * granted (the download service then stops), then a second file, which the notice opens.
     */
    @Test
    fun appealDetailsAndDownload() {
        appeal(880101).getAsJsonArray("vl_messages")[0].asJsonObject.getAsJsonArray("vl_docs")[0].asJsonObject.getAsJsonArray("vl_files")
            .add(JsonObject().apply { addProperty("id_file", 42); addProperty("nm_file", "Справка.txt") })
        questions.getAsJsonArray("files")
            .add(JsonObject().apply { addProperty("id_file", 42); addProperty("vl_file", Base64.getEncoder().encodeToString("Справка о расчётах".toByteArray())) })
        openAppeal()
        assertTrue(steps.hasText("Прошу сделать перерасчёт за май: показания были переданы вовремя."))
        assertTrue(steps.hasText("Перерасчёт выполнен, сумма учтена в квитанции за июнь."))
        steps.waitFor { !appeal(880101).getAsJsonArray("vl_messages")[0].asJsonObject.get("dt_read").isJsonNull }

        val downloads = downloads()
        val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage)
        steps.tap("Скачать")
        steps.idle()
        val asked = shadowOf(app.activity).lastRequestedPermission
        assertEquals(listOf(storage), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage)
        app.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        steps.idle()
        val notices = shadowOf(app.activity.getSystemService(NotificationManager::class.java))
        fun loaded(name: String) = notices.allNotifications.any { it.extras.getString("android.title") == "Файл загружен" && it.extras.getString("android.text") == name }
        steps.waitFor { loaded("Акт перерасчёта.txt") }
        assertEquals("Акт перерасчёта по лицевому счёту 6801234567: сумма 312,00 руб. учтена в июне.\n", downloads.resolve("Акт перерасчёта.txt").readText())
        assertTrue(shadowOf(app.services.getValue(DownloadService::class.java.name)).isStoppedBySelf)

        steps.tap("Справка.txt")
        steps.waitFor { loaded("Справка.txt") }
        assertEquals("Справка о расчётах", downloads.resolve("Справка.txt").readText())
        notices.allNotifications.first().contentIntent.send()
        steps.idle()
        steps.waitFor { app.outside.isNotEmpty() }
        assertEquals(Intent.ACTION_VIEW, app.outside.last().action)
        assertEquals("Справка.txt", app.outside.last().data!!.lastPathSegment)
    }

    /** The rating page of the answered appeal; its result brings the questions tab back with the portal's text. */
    @Test
    fun rateServiceQuality() {
        openAppeal()
        steps.tap("Оценить качество")
        steps.waitFor { app.screenName().endsWith("AssessmentFragment") }
        assertTrue(steps.hasText("Оценка обращения № 880101"))
        val web = app.view<WebView>(R.id.assessment_web_view)
        assertEquals("https://my.portal.example/quality?id=880101&contact=550101", shadowOf(web).lastLoadedUrl)

        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://my.portal.example/back?result=done")
        steps.waitFor { steps.hasText("Спасибо! Ваша оценка учтена.") }
        assertTrue(app.screenName().contains("QuestionHistoryFragment/ChildQuestionFragment"))
    }

    /** Cancelling on the rating page closes it; a result the portal has no text for shows none. */
    @Test
    fun ratingResults() {
        openAppeal()
        steps.tap("Оценить качество")
        steps.waitFor { app.screenName().endsWith("AssessmentFragment") }
        val web = app.view<WebView>(R.id.assessment_web_view)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://my.portal.example/back?result=cancel")
        steps.waitFor { app.screenName().endsWith("/QuestionHistoryFragment") && steps.hasText("Оценить качество") }

        steps.tap("Оценить качество")
        steps.waitFor { app.screenName().endsWith("AssessmentFragment") }
        val page = app.view<WebView>(R.id.assessment_web_view)
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://my.portal.example/back?result=later")
        steps.waitFor { backend.received.contains("getQARedirect") && steps.hasText("История") }
        steps.idle()
        assertFalse(steps.hasText("Сообщение"))
    }

    /** The CRM form sends nothing while a required field is empty or the phone is malformed. */
    @Test
    fun crmFormChecks() {
        fillCrmForm()
        type("Телефон для связи", "+7900")
        steps.tap("Отправить")
        steps.waitFor { steps.hasText("Неправильный формат") }
        assertTrue(steps.hasText("Поле не должно быть пустым"))
        assertFalse(backend.received.contains("sendQuestion"))
    }

    /** The e-mail form asks for an account and the required fields, and checks the phone's format. */
    @Test
    fun emailFormChecks() {
        openQuestions(crm = false)
        type("Телефон для связи", "12345")
        steps.tap("Отправить")
        steps.waitFor { steps.hasText("Неправильный формат") }

        assertTrue(steps.hasText("Поле не должно быть пустым"))
        assertEquals("Не выбран лицевой счёт", app.view<MaterialSpinner>(R.id.question_account).error?.toString())
        assertFalse(backend.received.contains("sendQuestionEmailRequest"))
    }
}
