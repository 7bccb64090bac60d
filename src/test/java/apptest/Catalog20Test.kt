package apptest

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import app.R
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The services tab with services 2.0 (CRM 2.0) switched on: its catalog and ordering, from the launcher activity, signed in. */
class Catalog20Test : AppTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    private fun categories(): List<String> {
        val spinner = app.view<Spinner>(R.id.services_catalog_paid_service_group)
        return (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() }
    }

    /** Signs in with services 2.0 switched on and opens the services tab, once its catalog lists the categories. */
    private fun openCatalog20() {
        backend.store.settings.addProperty("CRM20_INTEGRATION", true)
        steps.signIn()
        steps.tap("Услуги")
        steps.waitFor { app.screenName().endsWith("PaidServiceCategoryFragment/OrderedPaymentFragment") && categories().isNotEmpty() }
    }

    /** The account's categories, after all of them, under the provider's name; the chosen one's services show with their prices. */
    @Test
    fun categoryServices() {
        openCatalog20()
        assertEquals(listOf("Все категории", "Учёт электроэнергии", "Электромонтажные работы"), categories())
        assertEquals("Энергосбыт", app.view<Spinner>(R.id.services_catalog_provider).selectedItem.toString())
        steps.choose(R.id.services_catalog_paid_service_group, 2)
        steps.tap("Показать услуги")
        steps.waitFor { app.screenName().endsWith("FilterServicesFragment") && steps.hasText("Выезд электрика") }
        assertTrue(steps.hasText("По договорённости"))
        assertFalse(steps.hasText("Установка умного счётчика"))
    }

    /** The user's orders as the stand-in stored them. */
    private fun orders(): List<JsonObject> = backend.store.root.getAsJsonObject("catalog").getAsJsonArray("orders")
        .map { it.asJsonObject }.filter { it.get("id_profile").asInt == 1001 }

    private fun type(hint: String, text: String) {
        app.visibleEdits().first { it.hint == hint }.setText(text)
        steps.idle()
    }

    /**
     * Opens the order form of [service] of all categories, once it shows its fields and its [price]; the service's row in
     * the list shows [listed] as its price with the discount, when given.
     */
    private fun openOrder20(service: String, price: String = "600,00 ₽", listed: String? = null) {
        openCatalog20()
        steps.tap("Показать услуги")
        steps.waitFor { app.screenName().endsWith("FilterServicesFragment") && steps.hasText(service) }
        val list = app.view<ViewGroup>(R.id.servicesRecycler)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.item_service_title).text == service }
        listed?.let { shown -> assertEquals(shown, row.findViewById<TextView>(R.id.item_service_price_new).takeIf { it.isShown }?.text.toString()) }
        row.findViewById<View>(R.id.orderButton).performClick()
        steps.waitFor { "OrderService20Fragment" in app.screenName() && app.visibleEdits().any { it.hint == "Удобное время визита*" } && steps.hasText(price) }
    }

    /**
     * The filled form orders the service on the account at the price of its promotion; the stand-in stores the order
     * with the form's values and the files attached after a file over 10 MB was refused.
     */
    @Test
    fun orderService20() {
        openOrder20("Опломбирование счётчика", listed = "510,00 ₽")
        steps.waitFor { steps.hasText("510,00 ₽") }
        type("Удобное время визита*", "После 18:00")
        steps.pickFiles("Прикрепить файл", File(RuntimeEnvironment.getApplication().filesDir, "Схема_щитка.pdf").apply { writeBytes(ByteArray(10 * 1024 * 1024 + 1)) })
        steps.waitFor { steps.hasText("Превышен максимальный размер файлов в 10 МБ") }
        steps.pickFiles("Прикрепить файл", steps.ownFile("Акт_о_срыве_пломбы.txt", "Пломба сорвана 02.07"), steps.ownFile("Фото_пломбы.txt", "снимок"))
        steps.waitFor { steps.hasText("Акт_о_срыве_пломбы.txt") && steps.hasText("Фото_пломбы.txt") }
        steps.tap("Заказать")
        steps.waitFor { orders().size == 3 }
        val order = orders().last()
        assertEquals("Опломбирование счётчика", order.get("nm_services").asString)
        assertEquals("6801234567", order.get("nn_ls").asString)
        assertEquals(510.0, order.get("sm_total").asDouble, 0.0)
        assertEquals("Умный учёт: скидка 15%", order.get("nm_used_promo").asString)
        assertEquals("После 18:00", order.getAsJsonObject("vl_attributes").get("NM_VISIT_TIME").asString)
        assertFalse(order.get("pr_pay").asBoolean)
        assertEquals(mapOf("Акт_о_срыве_пломбы.txt" to "Пломба сорвана 02.07", "Фото_пломбы.txt" to "снимок"),
            order.getAsJsonArray("vl_docs").map { it.asJsonObject }.associate { it.get("nm_file").asString to steps.storedFile(it.get("id_file").asLong) })
    }

    /** A required field left empty is marked on the form, and no order is sent. */
    @Test
    fun requiredAttributeMissing() {
        openOrder20("Опломбирование счётчика")
        steps.tap("Заказать")
        steps.waitFor { steps.hasText("Поле не должно быть пустым") }
        assertFalse("orderService20" in backend.received)
    }

    /** A promocode that doesn't apply to the service is refused on the form; the price stays. */
    @Test
    fun promocodeNotApplied() {
        openOrder20("Опломбирование счётчика")
        app.visibleEdits().first { it.id == R.id.promocodeInput }.setText("MASTER500")
        steps.tap("Применить")
        steps.waitFor { steps.hasText("Промокод не подходит") }
        assertTrue(steps.hasText("600,00 ₽"))
    }

    /**
     * The form of a service with promocodes offers them (in a window at least half the screen wide); after a wrong code,
     * one typed in (in any case) clears its message and shows the service's price struck through beside its price with
     * the code, and the order is stored at the latter.
     */
    @Test
    fun promocodeOnForm() {
        openOrder20("Установка умного счётчика", "4 500,00 ₽")
        steps.waitFor { steps.hasText("Скидка 10% на умный счётчик", part = true) }
        val offer = app.view<TextView>(R.id.promoNamesText)
        assertTrue(offer.rootView.width * 2 >= app.activity.window.decorView.width)
        assertTrue(offer.layout.height + offer.totalPaddingTop + offer.totalPaddingBottom <= offer.height)
        steps.tap("Ввести промокод")
        app.visibleEdits().first { it.id == R.id.promocodeInput }.setText("ENERGY01")
        steps.tap("Применить")
        steps.waitFor { steps.hasText("Промокод не подходит") }
        app.visibleEdits().first { it.id == R.id.promocodeInput }.setText("Energy10")
        steps.tap("Применить")
        steps.waitFor { steps.hasText("4 050,00 ₽") && !steps.hasText("Промокод не подходит") }
        assertTrue(steps.hasText("4 500,00 ₽"))
        type("Удобное время визита*", "После 18:00")
        steps.tap("Заказать")
        steps.waitFor { orders().size == 3 }
        assertEquals(4050.0, orders().last().get("sm_total").asDouble, 0.0)
    }
}
