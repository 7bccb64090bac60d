package apptest

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.EditText
import app.R
import app.account.validation.ValidationStep
import app.payment.register.PaymentRegisterParams
import app.payment.register.PaymentRegisterValidation
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException

/** The account page's payment jobs, each from the launcher activity, signed in as the demo user. */
class PaymentsTest : AppTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    /** Signs in, taps Pay on the account page [page], answers the campaign's offer with [answer]. */
    private fun openPayment(page: Int, answer: String) {
        steps.signIn()
        steps.showPage(page)
        steps.tapPage(R.id.item_account_page_payment)
        steps.waitFor { steps.hasText(answer) }
        steps.tap(answer)
    }

    /** The payment screen of the flat's account (single payment page), once its e-mail field shows. */
    private fun openEprPayment() {
        openPayment(0, "Не сейчас")
        steps.waitFor { app.screenName().endsWith("PaymentFragment") && steps.hasText("demo@lkk.example") && steps.hasText("Я согласен с правилами оплаты") }
    }

    /** The payment screen of the dacha's account (paid by card), back from the campaign's page it opens first. */
    private fun openCardPayment() {
        openPayment(1, "Не сейчас")
        steps.waitFor { app.screenName().endsWith("MirPaymentWebViewFragment") }
        steps.tapUp()
        steps.waitFor { steps.hasText("Я согласен с условиями оплаты и передачей данных банку") }
    }

    private val webView: WebView get() = app.view(R.id.web_view)

    /** The page shown in the screen's web view. */
    private fun page(): String? = shadowOf(webView).lastLoadedUrl

    /** The shown page sends the web view to [url]; true when the app took the address over (a return). */
    private fun pageGoesTo(url: String): Boolean = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)

    private fun payments(): List<JsonObject> = steps.user.getAsJsonArray("payments")?.map { it.asJsonObject }.orEmpty()

    /** The dacha's account by card: the campaign's page first, then the amount, the terms and the bank's page. */
    @Test
    fun payForAccount() {
        openCardPayment()

        app.view<EditText>(R.id.payment_value_edit_text).setText("500")
        steps.tap("Оплатить")
        steps.waitFor { steps.hasText("Для оплаты подтвердите согласие с условиями") }
        steps.tap("ОК")
        steps.tap("Я согласен с условиями оплаты и передачей данных банку")
        steps.tap("Оплатить")

        steps.waitFor { app.outside.isNotEmpty() && steps.accounts != null }
        val payment = payments().single()
        assertEquals("${backend.url}/bank/pay?id_payment=${payment.get("id_payment").asString}", app.outside.last().dataString)
        assertEquals(5002, payment.get("id_service").asInt)
        assertEquals(500.0, payment.get("sm_pay").asDouble, 0.0)
        assertEquals("demo@lkk.example", payment.get("nm_email").asString)
    }

    /** The card payment screen stops its loader and shows its pay controls once it learns the account is paid by card. */
    @Test
    fun cardPaymentScreenLoads() {
        openCardPayment()
        steps.waitFor { !app.isShown(R.id.payment_progress) }
        assertTrue(app.isShown(R.id.payment_epr_rules_layout))
    }

    /** Taking up the Mir card campaign opens its page over the payment screen; finishing there comes back. */
    @Test
    fun payWithinPromo() {
        openPayment(1, "Оплатить картой «Мир»")
        steps.waitFor { app.screenName().endsWith("MirPaymentWebViewFragment") && page() != null }
        assertEquals("https://pay.portal.example/mir/cashback", page())
        steps.waitFor { steps.account("6807654321")!!.getAsJsonArray("promo_joined").size() == 2 }
        assertEquals("MIR-2024-1", steps.account("6807654321")!!.getAsJsonArray("promo_joined")[1].asString)

        pageGoesTo("tmbapp://mirregistrationcomplete?status=ok")
        steps.waitFor { app.screenName().endsWith("PaymentFragment") }
    }

    /** The flat's debt on the single payment page; the page's return reports it paid and shows the accounts. */
    @Test
    fun payOnEprPage() {
        openEprPayment()
        assertTrue(steps.hasText("1 250,40 "))
        steps.tap("Оплатить")
        steps.waitFor { steps.hasText("Для оплаты подтвердите согласие с условиями") }
        steps.tap("ОК")
        steps.tap("Я согласен с правилами оплаты")
        steps.tap("Оплатить")

        steps.waitFor { app.screenName().endsWith("LinkPaymentFragment") && page() != null }
        val group = payments().single().get("id_payment_group").asString
        assertEquals("${backend.url}/epr/pay?id_payment_group=$group", page())
        assertEquals(1250.4, payments().single().get("sm_pay").asDouble, 0.0)

        pageGoesTo("tmbapp://back_url_epr?id_payment_group=$group&act=success")
        steps.waitFor { steps.accounts != null && payments().single().get("nm_status").asString == "paid" }
    }

    /** The Mir card offer on the payment screen opens the card's registration page; back returns to paying. */
    @Test
    fun mirPaymentInWebView() {
        openEprPayment()
        steps.tap("Карта «Мир»")
        steps.waitFor { app.screenName().endsWith("MirPaymentWebViewFragment") && page() != null }
        assertEquals("https://pay.portal.example/mir/register", page())
        steps.tapUp()
        steps.waitFor { app.screenName().endsWith("PaymentFragment") }
    }

    /** The offer's details link opens the details page outside the app. */
    @Test
    fun paymentDetailsPage() {
        openEprPayment()
        steps.tap("Подробнее об оплате")
        steps.waitFor { app.outside.isNotEmpty() }
        assertEquals("https://pay.portal.example/mir/details", app.outside.last().dataString)
    }

    /** The bank's link back to the app opens it on the accounts tab. */
    @Test
    fun returnFromBank() {
        steps.signIn()
        app.open(Intent(Intent.ACTION_VIEW, Uri.parse("mesapp://moepaystatus?id_payment=9001")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        steps.waitFor { app.activity.javaClass.simpleName == "TmbUserProfileActivity" && steps.accounts != null }
        steps.waitFor { steps.hasText("1 250,40 ₽") }
    }

    /** The payment's checks, in their order: a blank e-mail or phone, a bad phone, a bad e-mail, a sum not above zero. */
    @Test
    fun paymentRegisterRules() {
        val rules = GlobalContext.get().get<PaymentRegisterValidation>()
        fun failed(sum: String, email: String?, phone: String?) =
            (rules.validate(PaymentRegisterParams(sum, email, phone)).blockingGet() as DataValidationException?)?.step
        assertEquals(ValidationStep.PAYMENT_EMAIL, failed("10", " ", null))
        assertEquals(ValidationStep.PAYMENT_PHONE, failed("0", null, " "))
        assertEquals(ValidationStep.PAYMENT_PHONE, failed("10", null, "12345"))
        assertEquals(ValidationStep.PAYMENT_EMAIL, failed("0", "demo@lkk", null))
        assertEquals(ValidationStep.PAYMENT_SUM, failed("0.0", "demo@lkk.example", null))
        assertNull(failed("10.5", "demo@lkk.example", null))
    }

    /** The receipt e-mail on the single payment page's form is required and checked before anything is sent. */
    @Test
    fun eprEmailRules() {
        openEprPayment()
        steps.tap("Я согласен с правилами оплаты")
        val email = app.view<EditText>(R.id.payment_email_input)
        val layout = app.view<TextInputLayout>(R.id.payment_email_layout)
        email.setText("")
        steps.tap("Оплатить")
        assertEquals("Обязательно для заполнения", layout.error)
        email.setText("demo@lkk")
        steps.tap("Оплатить")
        assertEquals("Некорректный e-mail", layout.error)
        steps.idle()
        assertFalse("PaymentEPR" in backend.received)
    }

    /** On the payment page the bank's own pages load in place; its failure return reports the payment failed. */
    @Test
    fun eprPageReturns() {
        openEprPayment()
        steps.tap("Я согласен с правилами оплаты")
        steps.tap("Оплатить")
        steps.waitFor { app.screenName().endsWith("LinkPaymentFragment") && page() != null }

        assertFalse(pageGoesTo("https://pay.portal.example/epr/card"))
        assertTrue(pageGoesTo("https://pay.portal.example/epr/back_url_f"))
        steps.waitFor { steps.accounts != null && payments().single().get("nm_status").asString == "failed" }
        assertTrue("SarBackUrlF" in backend.received)
    }
}
