package apptest

import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.R
import app.core.ui.NavigationGroup
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Power-supply contracts, from the More tab, signed in as the demo user: the screen's two steps, getting a temporary
 * account from a supply company (and where its code is found), the applications with their documents and messages,
 * accepting a document and adding documents.
 */
class DordatixTest : AuthFlowTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    private val power get() = backend.store.root.getAsJsonObject("power_supply")

    private fun application(id: Int) = power.getAsJsonArray("applications").map { it.asJsonObject }.first { it.get("id_service").asInt == id }

    private fun day(daysAgo: Long): String = LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))

    /** The More tab's "Договоры энергоснабжения" (offered by the POWER_CONTRACT_MOB setting). */
    private fun openContracts() {
        backend.store.settings.addProperty("POWER_CONTRACT_MOB", true)
        signIn()
        openTab(NavigationGroup.MORE)
        app.settle { app.isShown(R.id.dordaTixContracts) }
        tap(R.id.dordaTixContracts)
        app.settle { shows("Чтобы заключить договор энергоснабжения, получите временный лицевой счёт") && shows("Шаг 1. Получить временный лицевой счёт") }
    }

    /** The contracts screen from the More tab: what to do, in two steps. */
    @Test
    fun contractsFromMoreTab() {
        openContracts()
        assertTrue(shows("Шаг 2. Мои заявки"))
    }

    private fun openProviderSelect() {
        openContracts()
        steps.tap("Шаг 1. Получить временный лицевой счёт")
        app.settle { shows("Введите код временного лицевого счёта") && app.view<TextView>(R.id.provider_dropdown).text.isNotEmpty() }
    }

    /** Step 1: the company's code binds the application it was given for, which then shows among the user's. */
    @Test
    fun temporaryAccount() {
        openProviderSelect()
        assertEquals("Энскэнерго", app.view<TextView>(R.id.provider_dropdown).text.toString())
        type(R.id.code_edit_text, "21000777")
        steps.tap("Получить")
        app.settle { shows("Временный лицевой счёт получен.") }
        assertEquals(1001, application(9103).get("id_profile").asInt)

        steps.tap("Перейти к заявкам")
        app.settle { shows("г. Энск, ул. Полевая, д. 8") }
    }

    /** The description's icon tells where the code is found. */
    @Test
    fun helpInformation() {
        openProviderSelect()
        val text = app.view<TextView>(R.id.link_text_view).text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(app.view(R.id.link_text_view))
        app.settle { shows("Код из 8 символов указан в договоре") }
        steps.tapUp()
        app.settle { shows("Введите код временного лицевого счёта") }
    }

    /** A code of other than 8 characters is not sent; one no application has is refused with the company's words. */
    @Test
    fun temporaryAccountRules() {
        openProviderSelect()
        type(R.id.code_edit_text, "2100077")
        steps.tap("Получить")
        assertEquals("Код должен состоять из 8 символов", app.view<TextInputLayout>(R.id.code_input_layout).error)
        assertFalse(backend.received.contains("CrmRegPowerSupplyTempLs"))

        type(R.id.code_edit_text, "21009999")
        steps.tap("Получить")
        app.settle { shows("Временный лицевой счёт 21009999 не найден. Проверьте код и организацию") }
        assertFalse(shows("Временный лицевой счёт получен."))
    }

    private fun openApplications() {
        openContracts()
        steps.tap("Шаг 2. Мои заявки")
        app.settle { shows("г. Энск, ул. Лесная, д. 3") }
    }

    /** Step 2: the applications of the last months, with their state; one with news is marked unread. */
    @Test
    fun myApplications() {
        openApplications()
        assertTrue(shows("Договор на подписании (дата обновления: ${day(1)})"))
        assertTrue(app.isShown(R.id.application_unread_icon))
        assertFalse(shows("Энская обл., с. Покровка, ул. Садовая, д. 5"))
    }

    /** The period of the applications: an earlier start brings older ones; a period without any says so. */
    @Test
    fun applicationsFilter() {
        openApplications()
        app.view<View>(R.id.start_period_button).performClick()
        steps.pickDate(LocalDate.now().minusMonths(8))
        app.settle { shows("Энская обл., с. Покровка, ул. Садовая, д. 5") }
        assertTrue(shows("Договор заключён") && shows("г. Энск, ул. Лесная, д. 3"))

        app.view<View>(R.id.end_period_button).performClick()
        steps.pickDate(LocalDate.now().minusDays(210))
        app.settle { shows("Заявок за период нет") }
    }

    private fun openApplication() {
        openApplications()
        steps.tap("г. Энск, ул. Лесная, д. 3")
        app.settle { shows("Договор энергоснабжения.pdf") && shows("Договор подготовлен. Ознакомьтесь с ним и примите его в приложении.") }
    }

    /**
     * An application: its documents and messages (read once shown); a document's file is downloaded; the contract
     * offered for signing is accepted, and the screen then says when.
     */
    @Test
    fun applicationDocuments() {
        openApplication()
        assertTrue(shows("Ответ отправлен (E-mail dogovor@energo.example): ${day(1)}") && shows("Акт разграничения.pdf"))
        app.settle { application(9101).get("dt_read")?.isJsonNull == false }

        val downloads = downloads()
        steps.tap("Договор энергоснабжения.pdf")
        val notices = shadowOf(app.activity.getSystemService(NotificationManager::class.java))
        steps.waitFor { notices.allNotifications.any { it.extras.getString("android.title") == "Файл загружен" } }
        assertEquals("Договор энергоснабжения № 801 по заявке 9101, г. Энск.\n", downloads.resolve("Договор энергоснабжения.pdf").readText())

        steps.tap("Принять")
        app.settle { shows("Принято простой электронной подписью ${day(0)}") }
        assertFalse(shows("Принять"))
        assertFalse(application(9101).getAsJsonArray("docs")[0].asJsonObject.get("dt_sign_client").isJsonNull)
    }

    private fun file(name: String, size: Int) = File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeBytes(ByteArray(size) { 'x'.code.toByte() }) }

    /** Adding documents: a picked file is uploaded and listed; sending adds it to the application's documents. */
    @Test
    fun uploadDocument() {
        openApplication()
        steps.tap("Добавить документы")
        // The screen clears the files left on the server as it opens, its progress shown over it until the answer.
        app.settle { shows("Размер файла не более 10 МБ") && app.screenName().endsWith("DordaTixAddDocumentFragment") }
        steps.pickFiles("Выбрать файл", file("Копия паспорта.pdf", 2048))
        app.settle { shows("Копия паспорта.pdf") }
        assertEquals(2048, power.getAsJsonArray("uploads").single().asJsonObject.get("nn_size").asInt)

        steps.tap("Отправить")
        app.settle { shows("Договор энергоснабжения.pdf") && shows("Копия паспорта.pdf") }
        val sent = application(9101).getAsJsonArray("docs").last().asJsonObject
        assertEquals("Копия паспорта.pdf", sent.getAsJsonArray("doc_files")[0].asJsonObject.get("nm_file").asString)
        assertEquals(0, power.getAsJsonArray("uploads").size())
    }

    /** A file over the size the settings allow is refused before it is sent. */
    @Test
    fun uploadRefused() {
        backend.store.settings.addProperty("MAX_FILE_SIZE_UPLOAD", 1)
        openApplication()
        steps.tap("Добавить документы")
        app.settle { shows("Размер файла не более 1 МБ") }
        steps.pickFiles("Выбрать файл", file("scan.pdf", 1024 * 1024 + 1))
        app.settle { shows("Превышен максимальный размер файла в 1 МБ") }
        assertFalse(backend.received.contains("AddFilePower"))
    }
}
