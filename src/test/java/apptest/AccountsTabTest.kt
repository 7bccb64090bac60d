package apptest

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The jobs of the accounts tab, each from the launcher activity, signed in as the demo user. */
class AccountsTabTest : AppTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    /** The accounts and the contract of the stand-in's demo user, one tab and page each. */
    @Test
    fun seeAccountsAndContracts() {
        steps.signIn()

        assertTrue(listOf("6801 2345 67", "6807 6543 21", "6805 5500 01").all(steps::hasText))
        assertTrue(steps.hasText("Квартира") && steps.hasText("1 250,40 ₽") && steps.hasText("Задолженность"))
        steps.showPage(3)
        steps.waitFor { steps.hasText("ДЭ-2023/0457\nОрганизация") }
    }

    /** Gift button opens its link; Pay offers the provider's campaign first, then opens the payment screen. */
    @Test
    fun accountPage() {
        steps.signIn()

        steps.tapPage(R.id.item_account_gift_button)
        steps.waitFor { app.outside.isNotEmpty() }
        assertEquals("https://my.portal.example/gift", app.outside.last().data.toString())

        steps.tapPage(R.id.item_account_page_payment)
        steps.waitFor { steps.hasText("Кешбэк 5% за оплату") && steps.account("6801234567")!!.getAsJsonArray("promo_joined").size() == 1 }
        assertEquals("PROMO-2024-1", steps.account("6801234567")!!.getAsJsonArray("promo_joined")[0].asString)
        steps.tap("Не сейчас")
        steps.waitFor { app.screenName().endsWith("PaymentFragment") }
    }

    /** A page section without the gift element: the page shows no gift button, and no error over it. */
    @Test
    fun accountPageWithoutGift() {
        backend.store.root.getAsJsonObject("sections").getAsJsonObject("100").getAsJsonArray("elements")
            .removeAll { it.asJsonObject.get("kd_element").asInt == 812 }
        steps.signIn()
        steps.idle()
        assertFalse(steps.pageView(R.id.item_account_gift_button).isShown)
        assertFalse(steps.hasText("Сообщение"))
    }

    /** The contract page: its balance, its group's pay link, and deleting it. */
    @Test
    fun contractPage() {
        steps.signIn()
        steps.showPage(3)
        steps.waitFor { steps.hasText("Баланс") }

        steps.tapPage(R.id.contract_group_button)
        steps.waitFor { app.outside.isNotEmpty() }
        assertTrue(app.outside.last().data.toString().endsWith("/pay?id_service=7001&sm_pay=0.0"))

        steps.tapPage(R.id.delete_button)
        steps.tap("Да")
        steps.waitFor { steps.hasText("Договор удалён") }
        assertEquals(0, steps.user.getAsJsonArray("contracts").size())
    }

    /**
     * Adding an account: the number help, a wrong number, the security question (wrong, then right answer) with bills
     * by e-mail unticked; the account then shows among the tabs. A second account, the choice left ticked, gets its
     * bills by e-mail.
     */
    @Test
    fun addAccount() {
        steps.signIn()
        steps.openAccountForm()

        app.view<RecyclerView>(R.id.recycler_view).getChildAt(1).findViewById<View>(R.id.helper_button).performClick()
        steps.waitFor { steps.hasText("Номер лицевого счёта напечатан в верхней части квитанции, над адресом.") }
        app.view<View>(R.id.close).performClick()
        steps.waitFor { app.screenName().endsWith("AccountAdditionFragment") }

        steps.submitAccount("6809990009")
        steps.waitFor { steps.hasText("Лицевой счёт 6809990009 не найден") }
        steps.tap("ОК")

        steps.tap("Получать квитанции по этому счёту на e-mail")
        steps.submitAccount("6809990001")
        steps.waitFor { steps.hasText("Фамилия владельца счёта") }
        app.view<EditText>(R.id.ls_question_edit_text).setText("Иванов")
        app.view<View>(R.id.ls_question_send_button).performClick()
        steps.waitFor { steps.hasText("Неверный ответ на контрольный вопрос") }
        app.view<EditText>(R.id.ls_question_edit_text).setText("Петров")
        app.view<View>(R.id.ls_question_send_button).performClick()
        steps.waitFor { steps.hasText("Лицевой счёт 6809990001 добавлен") && "getLsPdSubscrInfo" in backend.received }
        assertEquals(11, steps.account("6809990001")!!.get("kd_provider").asInt)
        steps.tap("OK")
        steps.waitFor { steps.pageCount() == 5 }
        steps.showPage(3)
        steps.waitFor { steps.hasText("Гараж") && steps.hasText("89,90 ₽") }

        steps.openAccountForm()
        assertTrue(app.view<CompoundButton>(R.id.attribute_toggle).isChecked)
        steps.submitAccount("6809990002")
        steps.waitFor { steps.account("6809990002")?.get("email_pr_subscr")?.asBoolean == true }
        assertEquals("demo@lkk.example", steps.account("6809990002")!!.get("nm_bill_email").asString)
        assertNull(steps.account("6809990001")!!.get("email_pr_subscr"))
        assertEquals(1, backend.received.count { it == "setLsSub" })
    }

    /** Adding a contract by the company's e-mail, INN and number; it shows among the tabs. */
    @Test
    fun addContract() {
        steps.signIn()
        app.view<View>(R.id.accounts_add_trigger).performClick()
        steps.waitFor { steps.hasText("Добавить договор") }
        steps.tap("Добавить договор")
        steps.waitFor { app.screenName().endsWith("CreateContractFragment") }

        app.view<EditText>(R.id.contract_email).setText("org@lkk.example")
        app.view<EditText>(R.id.contract_inn).setText("6829000000")
        app.view<EditText>(R.id.contract_number).setText("ДЭ-2024/0101")
        app.view<View>(R.id.contract_add_button).performClick()
        steps.waitFor { steps.hasText("Договор добавлен") }
        steps.tap("OK")

        steps.waitFor { steps.pageCount() == 5 }
        steps.showPage(4)
        steps.waitFor { steps.hasText("ДЭ-2024/0101\nОрганизация") }
        assertEquals("org@lkk.example", steps.user.getAsJsonArray("contracts")[1].asJsonObject.get("nm_email").asString)
    }

    /** Taps on the accounts screen's and the account page's banners. */
    @Test
    fun banners() {
        steps.signIn()
        val banner = { app.view<View>(R.id.aspect_ratio_banner_view).findViewById<View>(R.id.imgBanner) }
        steps.waitFor { banner()?.isShown == true }
        banner().performClick()
        steps.waitFor { app.outside.isNotEmpty() }
        assertEquals("https://my.portal.example/app", app.outside.last().data.toString())
        steps.tapPage(R.id.imgBanner)
        steps.waitFor { app.outside.size == 2 }
        assertEquals("https://my.portal.example/autopay", app.outside.last().data.toString())
    }
}
