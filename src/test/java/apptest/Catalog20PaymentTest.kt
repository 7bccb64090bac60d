package apptest

import android.app.DownloadManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.R
import com.google.android.gms.wallet.PaymentsClient
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/**
 * Services 2.0 (CRM 2.0) after ordering, from the launcher activity, signed in: the ordered list's bills and paying,
 * the catalog's promotions and promocodes.
 */
class Catalog20PaymentTest : AppTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    /** Signs in with services 2.0 switched on and opens the services tab, once its catalog lists the categories. */
    private fun openCatalog20() {
        backend.store.settings.addProperty("CRM20_INTEGRATION", true)
        steps.signIn()
        steps.tap("Услуги")
        steps.waitFor {
            app.screenName().endsWith("PaidServiceCategoryFragment/OrderedPaymentFragment") &&
                app.view<Spinner>(R.id.services_catalog_paid_service_group).count > 0
        }
    }

    /** The ordered page, over the last year: the seeded orders 7001 (paid) and 7002 (to pay online). */
    private fun openOrdered20() {
        openCatalog20()
        showOrdered()
    }

    /** Turns the shown catalog to its ordered page, over the last year. */
    private fun showOrdered() {
        app.view<ViewPager>(R.id.services_catalog_pager).currentItem = 1
        steps.idle()
        steps.choose(R.id.ordered_services_time_period_spinner, 2)
        steps.waitFor { "№7002" in texts() }
    }

    /** The shown texts of the ordered list. */
    private fun texts(): List<String> = steps.texts(R.id.ordered_services_recycler_view)

    private fun order(id: String): JsonObject = backend.store.root.getAsJsonObject("catalog").getAsJsonArray("orders")
        .map { it.asJsonObject }.first { it.get("id_task").asString == id }

    /** The list shows each order's paid state; the unpaid one's bill is downloaded as a file from the backend. */
    @Test
    fun billPrintedAsFile() {
        openOrdered20()
        assertTrue(texts().containsAll(listOf("Оплачен, Выполнена", "Не оплачен, Ожидает оплаты", "800.00 ₽")))
        assertEquals(1, texts().count { it == "Счёт" })

        val downloads = downloads()
        steps.tap("Счёт")
        val manager = shadowOf(app.activity.getSystemService(DownloadManager::class.java))
        steps.waitFor { manager.requestCount == 1 }
        val request = shadowOf(manager.getRequest(0))
        assertEquals("${backend.url}/bills/7002", request.uri.toString())
        assertEquals("Bill_7002.pdf", request.title)
        assertEquals(File(downloads, "Bill_7002.pdf").path, request.destination.path)
        val bill = URL(request.uri.toString()).readText()
        assertTrue(bill, bill.contains("Счёт № С-7002") && bill.contains("К оплате: 800.00 ₽"))
    }

    /** With the wallet ready, Google Pay pays the order's bill: the backend records it and the list shows it paid. */
    @Test
    fun googlePay() {
        PaymentsClient.ready = true
        try {
            openOrdered20()
            steps.tap("Оплатить")
            steps.tap("Google Pay")
            steps.waitFor { order("7002").get("pr_paid")?.asBoolean == true && "Оплачен, Принята в работу" in texts() }
            assertEquals(800.0, order("7002").getAsJsonObject("vl_payment").get("sm_paid").asDouble, 0.0)
            assertFalse("Оплатить" in texts())
        } finally {
            PaymentsClient.ready = false
        }
    }

    /**
     * A service ordered to be paid online opens its page: the request, its contract and state; with the wallet not
     * ready, paying it opens the bank's page.
     */
    @Test
    fun orderedServicePage() {
        orderOnline()
        assertTrue(steps.hasText("3825.00 ₽") && steps.hasText("Не оплачен, Ожидает оплаты"))
        steps.tap("Оплатить")
        steps.waitFor { app.screenName().endsWith("WebPaymentFragment") && shadowOf(app.view<WebView>(R.id.web_payment_web_view)).lastLoadedUrl != null }
        assertEquals("${backend.url}/services/pay?id_task=7003", shadowOf(app.view<WebView>(R.id.web_payment_web_view)).lastLoadedUrl)
    }

    /** Orders a service to be paid online, which opens the ordered service's page (request 7003). */
    private fun orderOnline() {
        openServices20()
        val list = app.view<ViewGroup>(R.id.servicesRecycler)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_service_title).text == "Установка умного счётчика" }
            .findViewById<View>(R.id.orderButton).performClick()
        steps.waitFor { "OrderService20Fragment" in app.screenName() && app.visibleEdits().any { it.hint == "Удобное время визита*" } }
        app.visibleEdits().first { it.hint == "Удобное время визита*" }.setText("После 18:00")
        steps.tap("Заказать")
        steps.waitFor { app.screenName().endsWith("OrderedServiceFragment") && steps.hasText("№7003") }
    }

    /** Back on the ordered service's page goes back once, where the page's arrow goes; the app stays open. */
    @Test
    fun backFromOrderedPage() {
        orderOnline()
        app.activity.onBackPressed()
        steps.waitFor { app.screenName().endsWith("PaidServiceCategoryFragment/OrderedPaymentFragment") }
        assertFalse(app.activity.isFinishing)
    }

    /**
     * Google Pay on the ordered service's page pays that order alone: the ordered list, open beneath it, leaves the
     * wallet's answer to the page. Back from the page, the tab's catalog, alone, pays the older order from its list.
     */
    @Test
    fun googlePayOnOrderedPage() {
        PaymentsClient.ready = true
        try {
            orderOnline()
            steps.tap("Оплатить")
            steps.tap("Google Pay")
            steps.waitFor { order("7003").get("pr_paid")?.asBoolean == true }
            assertFalse(order("7002").get("pr_paid")?.asBoolean == true)

            steps.tapUp()
            steps.waitFor { app.screenName().endsWith("PaidServiceCategoryFragment/OrderedPaymentFragment") }
            showOrdered()
            steps.tap("Оплатить")
            steps.tap("Google Pay")
            steps.waitFor { order("7002").get("pr_paid")?.asBoolean == true && "Оплачен, Принята в работу" in texts() }
        } finally {
            PaymentsClient.ready = false
        }
    }

    /**
     * A wallet's card stored without a device token (PAN_ONLY) pays on the bank's confirmation page, which opens on the
     * order's bill.
     */
    @Test
    fun googlePayConfirmedByBank() {
        PaymentsClient.ready = true
        PaymentsClient.authMethod = "PAN_ONLY"
        try {
            openOrdered20()
            steps.tap("Оплатить")
            steps.tap("Google Pay")
            val page = { app.view<WebView>(R.id.web_payment_web_view) }
            steps.waitFor { app.screenName().endsWith("WebPaymentFragment") && shadowOf(page()).lastLoadedUrl != null }
            val text = URL(shadowOf(page()).lastLoadedUrl).readText()
            assertTrue(text, text.contains("Счёт № С-7002") && text.contains("К оплате: 800.00 ₽"))
            assertFalse(order("7002").get("pr_paid")?.asBoolean == true)
        } finally {
            PaymentsClient.ready = false
            PaymentsClient.authMethod = "CRYPTOGRAM_3DS"
        }
    }

    /** Opens the services of every category, with the promotions and the promocode button. */
    private fun openServices20() {
        openCatalog20()
        steps.tap("Показать услуги")
        steps.waitFor { app.screenName().endsWith("FilterServicesFragment") && steps.hasText("Установка умного счётчика") }
    }

    /** A promotion shows its details; using it lists the services it applies to, at its price. */
    @Test
    fun promotion() {
        openServices20()
        steps.waitFor { steps.hasText("Умный учёт: скидка 15%") }
        steps.tap("Подробнее")
        steps.waitFor { steps.hasText("Скидка 15% на установку и опломбирование счётчика.") && steps.hasText("Начало акции: 01.01.2024", part = true) }
        steps.tap("Воспользоваться")
        steps.waitFor { steps.hasText("Услуги по акции") && steps.hasText("Опломбирование счётчика") }
        assertTrue(steps.hasText("Установка умного счётчика"))
        assertTrue(steps.hasText("-15 %", part = true))
        assertFalse(steps.hasText("Выезд электрика"))
    }

    /** Opens the promocode screen from the services. */
    private fun openPromocode() {
        openServices20()
        steps.tap("Ввести промокод")
        steps.waitFor { app.screenName().endsWith("PromoPrecalcFragment") }
    }

    /** Enters [code] on the promocode screen. */
    private fun enterPromocode(code: String) {
        app.view<EditText>(R.id.promocodeInput).setText(code)
        steps.tap("Применить")
    }

    /** A promocode that applies lists the services it gives, at their price with it. */
    @Test
    fun promocodeApplies() {
        openPromocode()
        enterPromocode("energy10")
        steps.waitFor { steps.hasText("Услуги по промокоду") && steps.hasText("Установка умного счётчика") }
        assertFalse(steps.hasText("Опломбирование счётчика"))
    }

    /** An unknown promocode is refused with the backend's reason; an ill-formed one is refused before it is sent. */
    @Test
    fun promocodeRefused() {
        openPromocode()
        enterPromocode("WINTER")
        steps.waitFor { steps.hasText("Промокод WINTER не найден") }
        assertTrue(app.screenName().endsWith("PromoPrecalcFragment"))

        val asked = backend.received.count { it == "getPromocodeFilterList" }
        enterPromocode("ABC-1")
        steps.waitFor { steps.hasText("Промокод — до 30 букв и цифр") }
        assertEquals(asked, backend.received.count { it == "getPromocodeFilterList" })
    }
}
