package apptest

import android.widget.CompoundButton
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.google.gson.JsonPrimitive
import app.account.add.AccountAddRepository
import app.auth.AuthService
import app.notify.ksgoverpay.NotifyKsgOverPayDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import ru.valledex.lkkcomu.domain.exceptions.BusinessException
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import zenrafen.warnings.WarningsSource

/** The rules the accounts tab rests on: the add-account form's checks and answers, and which accounts get notices. */
class AccountRulesTest : AppTest() {

    private val koin get() = GlobalContext.get()

    private val steps by lazy { AccountSteps(app, backend) }

    @Before
    fun signedIn() {
        koin.get<AuthService>().token = backend.store.openSession(backend.store.userByLogin("demo")!!)
    }

    /** Runs the add-account form with these values and gives the error it ends with. */
    private fun addAccount(provider: String, number: String): Throwable? {
        val form = koin.get<AccountAddRepository>()
        form.observeForms().blockingFirst().attrs.forEach { attribute ->
            val value = mapOf("KD_PROVIDER" to provider, "NN_LS" to number)[attribute.nmColumn] ?: return@forEach
            attribute.value = value
            form.validateAttribute(attribute, value).blockingAwait()
        }
        return form.observeResult().ignoreElement().blockingGet()
    }

    @Test
    fun addAccountChecksAndAnswers() {
        assertEquals("Поле \"Номер лицевого счёта\" не заполнено\n", (addAccount("11", "") as DataValidationException).message)
        assertEquals("Номер лицевого счёта — 10 цифр\n", (addAccount("11", "68099900") as DataValidationException).message)
        assertFalse("addLs" in backend.received)

        assertEquals("Лицевой счёт 6801234567 уже добавлен", (addAccount("11", "6801234567") as BusinessException).message)
        assertEquals("Лицевой счёт 6809990001 не найден", (addAccount("1", "6809990001") as BusinessException).message)
        assertEquals(null, addAccount("11", "6809990001"))
        assertEquals(3, backend.store.userByLogin("demo")!!.getAsJsonArray("accounts").size())
    }

    /** Bills by e-mail need the user's confirmed e-mail: without one the choice is refused, the account still added. */
    @Test
    fun billsByEmailNeedAValidEmail() {
        steps.user.addProperty("pr_email_confirmed", false)
        steps.signIn()
        steps.openAccountForm()
        steps.submitAccount("6809990002")
        steps.waitFor { steps.hasText("Не корректный e-mail для подключения подписки") }
        assertEquals(11, steps.account("6809990002")!!.get("kd_provider").asInt)
        assertFalse("setLsSub" in backend.received)
    }

    /** Bills by e-mail turned off stay off after a form message: the message redraws only the fields. */
    @Test
    fun billsByEmailStayOffAfterAFormMessage() {
        steps.signIn()
        steps.openAccountForm()
        steps.tap("Получать квитанции по этому счёту на e-mail")
        steps.submitAccount("680999000")
        steps.tap("ОК")
        steps.submitAccount("6809990002")
        steps.waitFor { steps.hasText("Лицевой счёт 6809990002 добавлен") && "getLsPdSubscrInfo" in backend.received }
        val form = app.view<RecyclerView>(R.id.recycler_view)
        assertEquals(form.adapter!!.itemCount, form.childCount)
        assertEquals("68099-900-02", form.getChildAt(1).findViewById<EditText>(R.id.edit_text).text.toString())
        assertFalse(app.view<CompoundButton>(R.id.attribute_toggle).isChecked)
        assertNull(steps.account("6809990002")!!.get("email_pr_subscr"))
    }

    /** Overpay notices are asked for provider 1 only; scheduled inspections for providers 1, 2 and 6. */
    @Test
    fun noticesByProvider() {
        val notices = koin.get<NotifyKsgOverPayDataSource>()
        val inspections = koin.get<WarningsSource>()

        assertEquals(emptyList<Any>(), notices.getNotifyList(5003, 11).blockingGet())
        assertEquals(emptyList<Any>(), inspections.getWarningsAsc(5003, 11).blockingGet())
        assertFalse(backend.received.any { it == "checkNotifyKsgOverPay" || it == "getCheckZenraFen" })

        assertEquals(listOf("N-401"), notices.getNotifyList(5003, 1).blockingGet()!!.map { it.id })
        assertEquals(listOf("S-301"), inspections.getWarningsAsc(5003, 1).blockingGet().map { it.id })
        assertEquals(listOf("S-301", "S-302"), inspections.getWarningsDesc(5003, 2).blockingGet().map { it.id })

        notices.deleteNotify("N-401").blockingAwait()
        assertTrue(notices.getNotifyList(5003, 1).blockingGet()!!.isEmpty())
    }

    /**
     * The house account's notices on its page: the overpay notice accepted, the inspection acknowledged, then the
     * inspection list. Only provider 1 gets overpay notices (inspections: 1, 2 and 6), and the demo user's accounts are
     * all of provider 11, the one this flavour shows, so the house account is made one of provider 1.
     */
    @Test
    fun inspectionsAndNotices() {
        steps.account("6805550001")!!.addProperty("kd_provider", 1)
        steps.signIn()
        steps.showPage(2)
        steps.waitFor { steps.hasText("Принять") && "saveNotifyKsgOverPayN" in backend.received }
        steps.tap("Принять")
        steps.waitFor { steps.hasText("15 марта с 9:00 до 13:00 запланирована проверка прибора учёта.") }
        steps.tap("Понятно")
        steps.waitFor { steps.account("6805550001")!!.getAsJsonArray("inspections")[0].asJsonObject.get("pr_confirmed").asBoolean }
        steps.waitFor { steps.account("6805550001")!!.getAsJsonArray("ksg_notices")[0].asJsonObject.get("vl_answer") == JsonPrimitive("accepted") }

        steps.tapPage(R.id.icon_zenra_fen_warning)
        steps.waitFor { app.screenName().endsWith("AccountInspectionsFragment") }
        assertTrue(steps.hasText("12 апреля с 10:00 до 12:00 запланирована замена пломбы."))
    }

    /**
     * The budget-payment info text of an account on the budget system. The page loads the account's budget flag for
     * provider 1 only (AccountOverviewViewModel.getLsInfo), and the demo user's accounts are all of provider 11, the one
     * this flavour shows, so the house account is made one of provider 1.
     */
    @Test
    fun budgetInfoText() {
        steps.account("6805550001")!!.addProperty("kd_provider", 1)
        steps.signIn()
        steps.showPage(2)
        steps.tapPage(R.id.icon_budget)
        steps.waitFor { app.screenName().endsWith("DetailsFragment") }
        assertTrue(steps.hasText("Бюджетная система оплаты", part = true))
        assertFalse(app.screenName().contains("AccountsFragment"))
    }
}
