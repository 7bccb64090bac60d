package apptest

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * References and documents, from the references tab of the house's account (its provider shows the tab), signed in
 * as the demo user: ordering a report and opening its files, applying for a reference and the link back from the
 * application page, the applications history and an application's details.
 */
class ReferencesTest : AppTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    private val references get() = backend.store.root.getAsJsonObject("references")

    private fun day(daysAgo: Long): String = LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))

    /**
     * From the house account's page, "Подробнее", then the references tab. The seed's references settings name
     * provider 1, and the demo user's accounts are all of provider 11 (the one this flavour shows), so the house
     * account is made one of provider 1.
     */
    private fun openReferences() {
        steps.account("6805550001")!!.addProperty("kd_provider", 1)
        steps.signIn()
        steps.showPage(2)
        steps.pageView(R.id.item_account_balance_details).performClick()
        steps.waitFor { steps.hasText("Справки") }
        steps.tap("Справки")
        steps.waitFor { steps.hasText("Сформировать") && steps.hasText("История заявок") }
    }

    /** The default period of a report, this month up to today, as its files name it. */
    private val period get() = "с ${day(LocalDate.now().dayOfMonth - 1L)} по ${day(0)}"

    /** Orders a report of privileges and payments for this month; its files show. */
    private fun makeReport() {
        openReferences()
        steps.tap("Льготы")
        steps.tap("Платёжные документы")
        steps.tap("Сформировать")
        steps.waitFor { steps.hasText("Документы") && steps.hasText("Льготы", part = true) }
    }

    /** The report of the chosen sections is made for the account and period shown, and its files listed. */
    @Test
    fun orderReport() {
        makeReport()
        val report = references.getAsJsonArray("reports").single().asJsonObject
        assertEquals(5003, report.get("id_service").asInt)
        assertEquals(listOf("pr_lgt", "pr_pay"), report.getAsJsonArray("sections").map { it.asString })
        assertEquals(LocalDate.now().withDayOfMonth(1).toString(), report.get("dt_st").asString)
        assertTrue(steps.hasText("Платёжные документы $period.pdf"))
    }

    /** A file of the report opens in the browser, which downloads it. */
    @Test
    fun reportLinks() {
        makeReport()
        steps.tap("Льготы $period.pdf")
        steps.waitFor { app.outside.isNotEmpty() }
        assertEquals("https://my.portal.example/reports/1/pr_lgt.pdf", app.outside.last().dataString)
    }

    /** Back on a report's files goes back once, to the account's details, as its arrow does; the app stays open. */
    @Test
    fun backFromReport() {
        makeReport()
        app.activity.onBackPressed()
        steps.waitFor { "/DetailsAndStatsFragment/" in app.screenName() }
        assertFalse(app.activity.isFinishing)
    }

    private fun openHistory() {
        openReferences()
        steps.tap("История заявок")
        steps.waitFor { steps.hasText("880301 от ${day(6)}") }
    }

    /** The history lists the applications of the last months, newest first, with their state. */
    @Test
    fun applicationsHistory() {
        openHistory()
        assertTrue(steps.hasText("880302 от ${day(15)}") && steps.hasText("Требует уточнения") && steps.hasText("c ${day(2)}"))
        assertFalse(steps.hasText("880303", part = true))
    }

    /** An application's details and messages; one that needs more from the applicant opens its page to complete. */
    @Test
    fun applicationDetails() {
        openHistory()
        steps.tap("880302 от ${day(15)}")
        steps.waitFor { steps.hasText("Уточните, на кого из проживающих нужна справка о составе семьи.") }
        assertTrue(steps.hasText("Требует уточнения (${day(10)})") && steps.hasText("Иванова Мария Петровна"))
        steps.tap("Изменить заявку")
        steps.waitFor { app.outside.isNotEmpty() }
        assertEquals("https://my.portal.example/crm/references?id_service=5003&crm_id_service=880302&crm_id_contact=550302" +
            "&back=exampleapp://bankofideastatus.example", app.outside.last().dataString)
    }

    /**
     * "Заказать справку" opens the application page; the page's link back to the app brings its result, which the
     * references tab shows.
     */
    @Test
    fun referenceLink() {
        openReferences()
        steps.tap("Заказать справку")
        steps.waitFor { app.outside.isNotEmpty() }
        assertEquals("https://my.portal.example/crm/references?id_service=5003&back=exampleapp://bankofideastatus.example",
            app.outside.last().dataString)

        app.open(Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://bankofideastatus.example?result=success")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        steps.waitFor { app.activity.javaClass.simpleName == "TmbUserProfileActivity" && steps.accounts != null }
        app.activity.onBackPressed()
        steps.waitFor { steps.hasText("Заявка на справку принята. Ответ придёт в историю заявок.") }
    }

    /** The history's period: an earlier start brings older applications; a period without any says so. */
    @Test
    fun historyFilter() {
        openHistory()
        app.view<View>(R.id.start_period_container).performClick()
        steps.pickDate(LocalDate.now().minusMonths(6))
        steps.waitFor { steps.hasText("880303 от ${day(140)}") }
        assertTrue(steps.hasText("Отклонена") && steps.hasText("880301 от ${day(6)}"))

        app.view<View>(R.id.end_period_container).performClick()
        steps.pickDate(LocalDate.now().minusDays(150))
        steps.waitFor { steps.hasText("За выбранный период заявок нет") }
    }

    /**
     * The form follows the account and the profile: "Сформировать" waits for a section; without the detail the
     * detail box is off; without a passport, applying asks for it.
     */
    @Test
    fun referencesTabRules() {
        references.getAsJsonObject("accounts").getAsJsonObject("5003").addProperty("pr_detail_avail", false)
        steps.user.remove("passport")
        openReferences()
        assertFalse(app.view<View>(R.id.references_button_print).isEnabled)
        steps.tap("Контрольные показания")
        assertTrue(app.view<View>(R.id.references_button_print).isEnabled)
        steps.waitFor { !app.view<View>(R.id.cb_detailed_accruals).isEnabled && steps.hasText("Для заказа справки заполните паспортные данные в профиле") }
        assertFalse(steps.hasText("Заказать справку"))
    }
}
