package apptest

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.R
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import ru.valledex.lkkcomu.view.bill_payments_indications_history.BillsPaymentsIndicationsHistoryFragment
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The balance screens of an account, from its page's "Подробнее", signed in as the demo user: the breakdown and
 * statistics tabs, and the histories of bills, payments and readings the statistics tab opens. The stand-in's
 * history is dated in months back from today.
 */
class BalanceTest : AppTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    /** The day [day] of the month [monthsAgo] months back, as the screens write it. */
    private fun date(monthsAgo: Long, day: Int = 1): String =
        LocalDate.now().withDayOfMonth(1).minusMonths(monthsAgo).withDayOfMonth(day).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))

    private fun openBalance(page: Int = 0) {
        steps.signIn()
        if (page > 0) steps.showPage(page)
        steps.tapPage(R.id.item_account_balance_details)
        steps.waitFor { steps.hasText("Баланс на сегодня с учётом начислений и оплат") }
    }

    /** Opens the statistics tab and waits for its months, this month shown. */
    private fun openStatistics() {
        steps.tap("Статистика")
        val today = LocalDate.now()
        val month = app.activity.resources.getStringArray(R.array.months_array)[today.monthValue - 1]
        steps.waitFor { steps.hasText("$month ${today.year}") }
    }

    /** Opens the statistics tab and, from it, the history behind the button [button]. */
    private fun openHistory(button: String, page: Int = 0) {
        openBalance(page)
        openStatistics()
        steps.tap(button)
        steps.waitFor { app.screenName().endsWith("BillsPaymentsIndicationsHistoryFragment") }
    }

    /** True when the history screen shows no progress over it, so the period it asked for has come back. */
    private fun historyLoaded(): Boolean =
        app.shownFragments((app.activity as FragmentActivity).supportFragmentManager)
            .filterIsInstance<BillsPaymentsIndicationsHistoryFragment>().single()
            .childFragmentManager.findFragmentByTag("progress") == null

    /** The balance screen: the account's number and the two tabs; its back arrow returns to the account page. */
    @Test
    fun balanceScreen() {
        openBalance()

        assertTrue(steps.hasText("6801 2345 67") && steps.hasText("Детализация") && steps.hasText("Статистика"))
        assertFalse(steps.hasText("Справки"))
        steps.tapUp()
        steps.waitFor { steps.page()?.view?.findViewById<View>(R.id.item_account_balance_details)?.isShown == true }
    }

    /** The breakdown tab: the balance as the provider's form lays it out; "Оплатить" opens the payment. */
    @Test
    fun balanceBreakdown() {
        openBalance()

        assertTrue(steps.hasText("Задолженность") && steps.hasText("1250,40 руб."))
        steps.tap("Оплатить")
        steps.waitFor { app.screenName().endsWith("PaymentFragment") }
    }

    /** The statistics tab: this month, then the month before with its payments and readings. */
    @Test
    fun statisticsTab() {
        openBalance()
        openStatistics()
        assertTrue(steps.hasText("Оплачено") && steps.hasText("0 руб."))

        app.view<View>(R.id.prevMonthButton).performClick()
        steps.waitFor { steps.hasText("123,20", part = true) }
        assertTrue(steps.hasText("Круглосуточно") && steps.hasText("4521 кВт·ч"))
    }

    /** Bills history: the bills of the last months, newest first, and a bill's rows; back shows the tabs again. */
    @Test
    fun billsHistory() {
        openHistory("Начисления")

        assertTrue(listOf(date(1), date(2), date(3)).all(steps::hasText))
        steps.tap(date(1))
        steps.waitFor { steps.hasText("Пени") }
        assertTrue(steps.hasText("1248,00 руб.") && steps.hasText("200 кВт·ч"))
        steps.tapUp()
        steps.waitFor { steps.hasText("Оплачено") }
    }

    /** Payments history: the payments the provider took, with their status. */
    @Test
    fun paymentsHistory() {
        openHistory("Платежи")

        assertTrue(steps.hasText(date(1, 12)) && steps.hasText(date(2, 10)) && steps.hasText("Зачислен"))
        assertTrue(steps.hasText("123,20", part = true) && steps.hasText("979,68", part = true))
    }

    /** Readings history: the meter's readings month by month, with how they were taken. */
    @Test
    fun readingsHistory() {
        openHistory("Показания")

        assertTrue(steps.hasText("Показания за период с ${date(1)}") && steps.hasText("4521 кВт·ч"))
        assertTrue(steps.hasText("Счётчик № 12345678") && steps.hasText("Контролёр") && steps.hasText(date(4, 20)))
    }

    /**
     * An account of provider 1 has the references tab (VISIBLE_REFERENCES setting) and, with the provider's
     * consumption statistics on (PR_SHOW_STAT), shows a month's use rather than the meter's reading. The settings
     * name provider 1, and the demo user's accounts are all of provider 11 (the one this flavour shows), so the house
     * account is made one of provider 1.
     */
    @Test
    fun providerSettings() {
        steps.account("6805550001")!!.addProperty("kd_provider", 1)
        openBalance(page = 2)
        assertTrue(steps.hasText("Справки"))

        openStatistics()
        app.view<View>(R.id.prevMonthButton).performClick()
        steps.waitFor { steps.hasText("250 кВт·ч") }
        assertTrue(steps.hasText("420,00", part = true))
    }

    /** A period picked on the history screen loads that period only; a period without data says so. */
    @Test
    fun historyPeriod() {
        openHistory("Начисления")

        app.view<View>(R.id.history_start_date_block).performClick()
        steps.pickDate(LocalDate.now().withDayOfMonth(1).minusMonths(1))
        steps.waitFor { !steps.hasText(date(2)) }
        assertTrue(steps.hasText(date(1)))

        app.view<View>(R.id.history_end_date_block).performClick()
        steps.pickDate(LocalDate.now().withDayOfMonth(1).minusMonths(1).withDayOfMonth(5))
        // That period's answer comes back (the progress gone) before the next pick, so it can't land after the next one's.
        steps.waitFor { historyLoaded() }
        app.view<View>(R.id.history_start_date_block).performClick()
        steps.pickDate(LocalDate.now().withDayOfMonth(1).minusMonths(1).withDayOfMonth(2))
        steps.waitFor { steps.hasText("За выбранный период данных нет") }
    }

    /** A house with a common meter: the readings history offers it, and shows its readings when picked. */
    @Test
    fun communalReadings() {
        openHistory("Показания", page = 2)
        steps.waitFor { steps.hasText("Квартирные счётчики") }
        assertTrue(steps.hasText("12040 кВт·ч"))

        steps.tap("Квартирные счётчики")
        steps.waitFor { steps.hasText("Общедомовые счётчики") }
        steps.tap("Общедомовые счётчики")
        steps.waitFor { steps.hasText("98500 кВт·ч") }
        assertEquals("getMesIndicationsCom", backend.received.last())
    }

    /** When the provider's form can't be had, the breakdown tab says why. */
    @Test
    fun breakdownError() {
        backend.store.root.add("section_metadata", JsonArray())
        steps.signIn()
        steps.tapPage(R.id.item_account_balance_details)
        steps.waitFor { steps.hasText("Форма CurrentBalance не найдена") }
    }
}
