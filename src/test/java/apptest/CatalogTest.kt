package apptest

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import app.R
import app.catalog.filter.CatalogFilterViewModel
import app.catalog.filter.PaidServiceGroupFragment
import app.catalog.filter.PaidServicesViewModel
import com.google.android.gms.wallet.PaymentsClient
import com.google.gson.JsonObject
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import payment.gpay.GPayManager
import payment.gpay.GpayResultSource
import ru.valledex.lkkcomu.domain.entity.catalog.FilterServices
import ru.valledex.lkkcomu.domain.entity.common.Provider
import timber.log.Timber

/** The services tab: the paid-services catalog, orders and paying for them, from the launcher activity, signed in. */
class CatalogTest : AppTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    /**
     * Signs in and opens the services tab, once its catalog lists the first account's services and has shown the service
     * groups it asked for last (for the first provider, then for the provider its spinner selects; each showing resets
     * the field).
     */
    private fun openServices() {
        steps.signIn()
        steps.tap("Услуги")
        steps.waitFor { steps.hasText("Доступные услуги") && steps.hasText("Замена счётчика") && groupsShown() }
    }

    /** True once the spinner has chosen a provider and the catalog's view model has shown the groups it asked for last. */
    private fun groupsShown(): Boolean {
        val catalog = app.shownFragments((app.activity as FragmentActivity).supportFragmentManager)
            .filterIsInstance<PaidServiceGroupFragment>().singleOrNull() ?: return false
        val viewModel = catalog.provideViewModel()
        fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }.get(viewModel)
        val chosen = (field(CatalogFilterViewModel::class.java, "filterServices") as FilterServices).kdProvider
        val load = field(PaidServicesViewModel::class.java, "groupsDisposable") as Disposable?
        return chosen != null && viewModel.paidServiceGroups.value != null && load?.isDisposed == true
    }

    private fun pager(): ViewPager = app.view(R.id.services_catalog_pager)

    /** Turns the services tab to its page [index] (0 the catalog, 1 the ordered services). */
    private fun showPage(index: Int) {
        pager().currentItem = index
        steps.idle()
    }

    /** The row of the list [id] that shows the text [title]. */
    private fun row(id: Int, title: String): View {
        val list = app.view<ViewGroup>(id)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            fun has(view: View): Boolean = view is TextView && view.text.toString() == title ||
                view is ViewGroup && (0 until view.childCount).any { has(view.getChildAt(it)) }
            has(row)
        }
    }

    /** The user's orders as the stand-in stored them. */
    private fun orders(): List<JsonObject> = backend.store.root.getAsJsonObject("catalog").getAsJsonArray("orders")
        .map { it.asJsonObject }.filter { it.get("id_profile").asInt == 1001 }

    /** Orders [service] from the catalog page: its order screen, once the contact data are filled in. */
    private fun openOrder(service: String) {
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        openServices()
        row(R.id.services_catalog_recycler_view, service).findViewById<View>(R.id.paid_service_order).performClick()
        // The form is filled twice: for the account it opens with, and again when the accounts' list selects that
        // account. Each fill is logged under "asd"; the fields are edited after the second.
        steps.waitFor { app.screenName().endsWith("OrderServiceFragment") && ShadowLog.getLogsForTag("asd").count { it.type == Log.DEBUG } == 2 }
    }

    private val webView: WebView get() = app.view(R.id.web_payment_web_view)

    /** The tab holds the catalog and the ordered services of the account chosen on the accounts tab. */
    @Test
    fun servicesTab() {
        openServices()
        assertTrue(app.screenName().contains("OrderedServicesViewModel/PaidServiceGroupFragment"))
        assertTrue(steps.hasText("Каталог") && steps.hasText("Заказанные"))
        assertTrue(steps.hasText("6801234567, г. Энск, ул. Советская, д. 12, кв. 34"))
        showPage(1)
        steps.waitFor { steps.hasText("Заказанные услуги") && "Установка розетки" in steps.texts(R.id.ordered_services_recycler_view) }
        assertFalse("Поверка счётчика" in steps.texts(R.id.ordered_services_recycler_view))
    }

    /** The catalog offers its provider to choose: the provider's field shows, under its title. */
    @Test
    fun providerFieldShown() {
        openServices()
        assertEquals(listOf("Энергосбыт"), steps.texts(R.id.services_catalog_provider))
        assertTrue(app.isShown(R.id.services_catalog_provider_title))
    }

    /** The service groups and regions narrow the services of the account's provider. */
    @Test
    fun browseCatalog() {
        openServices()
        fun services() = steps.texts(R.id.services_catalog_recycler_view).filter { it in listOf("Замена счётчика", "Поверка счётчика", "Установка розетки") }
        assertEquals(listOf("Замена счётчика", "Поверка счётчика", "Установка розетки"), services())
        steps.choose(R.id.services_catalog_paid_service_group, 2)
        steps.waitFor { services() == listOf("Установка розетки") }
        steps.choose(R.id.services_catalog_paid_service_group, 1)
        steps.choose(R.id.services_catalog_region, 2)
        steps.waitFor { services() == listOf("Поверка счётчика") }
        assertTrue("800.00 ₽" in steps.texts(R.id.services_catalog_recycler_view))
    }

    /**
     * With the network gone, the catalog says its services failed to load instead of keeping the old ones, and the
     * ordered page, after its error, no longer says it is loading.
     */
    @Test
    fun servicesLoadFailure() {
        openServices()
        backend.reachable = false
        steps.choose(R.id.services_catalog_paid_service_group, 2)
        steps.waitFor { steps.hasText("Не удалось загрузить услуги") }
        assertFalse(steps.texts(R.id.services_catalog_recycler_view).contains("Замена счётчика"))
        showPage(1)
        steps.choose(R.id.ordered_services_time_period_spinner, 2)
        steps.waitFor { steps.hasText("Сервис временно не доступен", part = true) }
        assertEquals("Заказанные услуги", app.view<TextView>(R.id.ordered_services_title_view).text.toString())
    }

    /** An order filled in from the user's data reaches the backend and then shows among the ordered services. */
    @Test
    fun orderService() {
        openOrder("Замена счётчика")
        assertTrue(steps.hasText("1500.00 ₽"))
        assertEquals("Иван", app.view<EditText>(R.id.order_service_first_name).text.toString())
        steps.tap("При получении")
        steps.tap("Заказать")
        steps.waitFor { steps.hasText("Заявка №7003 принята") }
        val order = orders().last()
        assertEquals("Замена счётчика", order.get("nm_services").asString)
        assertEquals("6801234567", order.get("nn_ls").asString)
        assertEquals("+7(900)123-45-67", order.get("nn_phone").asString)
        assertFalse(order.get("pr_pay").asBoolean)

        steps.tap(app.activity.getString(android.R.string.ok))
        steps.waitFor { app.screenName().endsWith("PaidServiceGroupFragment/OrderedPaymentListFragment") }
        showPage(1)
        steps.waitFor { steps.texts(R.id.ordered_services_recycler_view).containsAll(listOf("Замена счётчика", "Принята")) }
    }

    /** The account chosen in the catalog's field is the one its services are ordered on; the ordered page follows it. */
    @Test
    fun orderForChosenAccount() {
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        openServices()
        steps.choose(R.id.services_catalog_account_numbers, 1)
        steps.waitFor {
            app.view<Spinner>(R.id.services_catalog_account_numbers).selectedItem.toString() == "6807654321, Энская обл., с. Покровка, ул. Садовая, д. 5" &&
                "Замена счётчика" in steps.texts(R.id.services_catalog_recycler_view)
        }
        row(R.id.services_catalog_recycler_view, "Замена счётчика").findViewById<View>(R.id.paid_service_order).performClick()
        steps.waitFor { app.screenName().endsWith("OrderServiceFragment") && ShadowLog.getLogsForTag("asd").count { it.type == Log.DEBUG } == 2 }
        assertEquals("6807654321", app.view<Spinner>(R.id.order_service_account_number).selectedItem.toString())
        steps.tap("При получении")
        steps.tap("Заказать")
        steps.waitFor { steps.hasText("Заявка №7003 принята") }
        assertEquals("6807654321", orders().last().get("nn_ls").asString)
    }

    /** An order without the first name or with a bad e-mail is refused on the screen and never sent. */
    @Test
    fun incompleteOrderRefused() {
        openOrder("Замена счётчика")
        app.view<EditText>(R.id.order_service_first_name).setText(" ")
        app.view<EditText>(R.id.order_service_email).setText("demo@")
        steps.tap("Заказать")
        steps.waitFor { steps.hasText("Заполните поле") && steps.hasText("Неправильный E-mail") }
        assertFalse("createOrderService" in backend.received)
        assertEquals(2, orders().size)
    }

    /** Opens the details of the ordered service still to pay (7002), then its payment page. */
    private fun openOrderPayment() {
        openServices()
        showPage(1)
        steps.choose(R.id.ordered_services_time_period_spinner, 2)
        steps.waitFor { steps.hasText("Поверка счётчика") && steps.hasText("Ожидает оплаты") }
        row(R.id.ordered_services_recycler_view, "Поверка счётчика").performClick()
        steps.waitFor { steps.hasText("№7002") && steps.hasText("№С-7002") }
        steps.tap("Оплатить")
        steps.waitFor { app.screenName().endsWith("WebPaymentFragment") }
    }

    /** An ordered service shows its details; one still to pay opens its payment page. */
    @Test
    fun orderedServices() {
        openOrderPayment()
        assertEquals("${backend.url}/services/pay?id_task=7002", shadowOf(webView).lastLoadedUrl)
    }

    /** Paying an order online on the bank's page; back from it the services tab shows again. */
    @Test
    fun payOnWeb() {
        openOrder("Замена счётчика")
        steps.tap("Заказать")
        steps.waitFor { steps.hasText("Заявка №7003 принята") }
        steps.tap("Оплатить")
        steps.waitFor { app.screenName().endsWith("WebPaymentFragment") && shadowOf(webView).lastLoadedUrl != null }
        assertEquals("${backend.url}/services/pay?id_task=7003", shadowOf(webView).lastLoadedUrl)
        assertTrue(orders().last().get("pr_pay").asBoolean)

        val toolbar = app.view<Toolbar>(R.id.web_payment_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        steps.waitFor { app.screenName().endsWith("PaidServiceGroupFragment/OrderedPaymentListFragment") }
    }

    /** Signs in with services 2.0 (CRM 2.0) switched on and opens the services tab on its ordered page. */
    private fun openServices20() {
        backend.store.settings.addProperty("CRM20_INTEGRATION", true)
        steps.signIn()
        steps.tap("Услуги")
        steps.waitFor { app.screenName().endsWith("PaidServiceCategoryFragment/OrderedPaymentFragment") }
        showPage(1)
        steps.waitFor { "№7001" in steps.texts(R.id.ordered_services_recycler_view) }
    }

    /** Paying for a services-2.0 order offers the ways to pay; the bank's card opens the order's payment page. */
    @Test
    fun payOrder20() {
        openServices20()
        steps.choose(R.id.ordered_services_time_period_spinner, 2)
        steps.waitFor { "№7002" in steps.texts(R.id.ordered_services_recycler_view) }
        steps.tap("Оплатить")
        steps.waitFor { steps.hasText("Способ оплаты") && steps.hasText("Google Pay") }
        steps.tap("Банковской картой")
        steps.waitFor { app.screenName().endsWith("WebPaymentFragment") && shadowOf(webView).lastLoadedUrl != null }
        assertEquals("${backend.url}/services/pay?id_task=7002", shadowOf(webView).lastLoadedUrl)
    }

    /**
     * Google Pay: the wallet stand-in is not ready, and the app's check reports it so; a ready one (set by this
     * test) answers the app's request, and the result reaches the app's screens with the token for the gateway
     * and the sum asked.
     */
    @Test
    fun googlePayRequestAndResult() {
        steps.signIn()
        val activity = app.activity
        val answers = ArrayList<Boolean>()
        GPayManager.checkReadyToPay(activity, { answers += true }, { answers += false })
        PaymentsClient.ready = true
        try {
            GPayManager.checkReadyToPay(activity, { answers += true }, { answers += false })
            steps.waitFor { answers.size == 2 }
            assertEquals(listOf(false, true), answers)

            val results = GlobalContext.get().get<GpayResultSource>().results.test()
            val merchant = GPayManager.resolveToken(Provider.MES)
            GPayManager.requestPayment(800.0, merchant, 119, activity)
            steps.waitFor { results.values().isNotEmpty() }
            var token: String? = null
            GPayManager.onActivityResult(119, results.values().single(), { token = it }, { error("payment failed: $it") })
            val paid = JSONObject(token!!)
            assertEquals("rbs", paid.getString("gateway"))
            assertEquals(merchant, paid.getString("gatewayMerchantId"))
            assertEquals("RUB", paid.getJSONObject("transaction").getString("currencyCode"))
            assertEquals(800.0, paid.getJSONObject("transaction").getString("totalPrice").toDouble(), 0.0)
        } finally {
            PaymentsClient.ready = false
        }
    }

    /**
     * With an account of provider 1 chosen, the catalog page shows only the provider's link. The demo user's accounts
     * are all of provider 11, the one this flavour shows, so the house account is made one of provider 1.
     */
    @Test
    fun providerOneShowsLink() {
        steps.account("6805550001")!!.addProperty("kd_provider", 1)
        backend.store.root.getAsJsonObject("catalog").getAsJsonArray("providers")
            .add(JsonObject().apply { addProperty("kd_provider", 1); addProperty("nm_provider", "Энергосбыт") })
        steps.signIn()
        steps.showPage(2)
        steps.tap("Услуги")
        steps.waitFor { app.isShown(R.id.services_catalog_link_view) }
        assertFalse(app.isShown(R.id.services_catalog_root_layout))
    }

    /** Back on an order's bank page leaves it for the ordered services, as the page's arrow does; the app stays open. */
    @Test
    fun backFromWebPayment() {
        openOrderPayment()
        app.activity.onBackPressed()
        steps.waitFor { app.screenName().endsWith("PaidServiceGroupFragment/OrderedPaymentListFragment") }
        assertFalse(app.activity.isFinishing)
    }
}
