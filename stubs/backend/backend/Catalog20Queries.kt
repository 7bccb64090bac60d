// Stands in for the portal's services-2.0 queries after ordering: an ordered service (a request) with its contract,
// the contract's bill (a link, and the bill served there while it is unpaid), paying a bill with a Google Pay token
// (recorded on the order, or, for a card without a device token, the order's bill standing for the bank's
// confirmation page), the promotions of a provider's services (seed.json's `catalog.promotions`) and the services they
// apply to, and promocodes (`catalog.promocodes`) with the price-list rows they apply to.
package backend

import backend.CatalogQueries.catalog
import backend.CatalogQueries.objects
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.time.LocalDateTime
import kotlin.math.abs

object Catalog20Queries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["getPaidServiceRekv"] = ::getPaidServiceRekv
        handlers["getServiceName"] = ::getServiceName
        handlers["addGooglePayService"] = ::addGooglePayService
        handlers["getCrmServicePromos"] = ::getCrmServicePromos
        handlers["getPromoServices"] = ::getPromoServices
        handlers["getPromocodeFilterList"] = ::getPromocodeFilterList
        handlers["getServicesByPromocodeFilter"] = ::getServicesByPromocodeFilter
    }

    private fun paid(order: JsonObject) = order.get("pr_paid")?.asBoolean == true

    /** The user's order [id] (its id_task). */
    private fun order(call: Call, user: JsonObject, id: String): JsonObject =
        catalog(call).getAsJsonArray("orders").objects().firstOrNull { it.get("id_profile") == user.get("id_profile") && it.str("id_task") == id }
            ?: throw Fail(404, "Заявка не найдена: $id")

    /** The ordered service `id_request` as a services-2.0 request, as the order history gives it. */
    private fun getPaidServiceRekv(call: Call): JsonObject {
        val user = call.user()
        val order = order(call, user, call.field("id_request"))
        return Envelope.ok(JsonObject().apply {
            addProperty("kd_result", 0)
            addProperty("nm_result", "")
            add("vl_data", JsonArray().apply { add(CatalogQueries.request20(call, user, order)) })
        })
    }

    /** Where the bill of the contract `id_contract` is downloaded from; a paid one has no bill to pay. */
    private fun getServiceName(call: Call): JsonObject {
        val order = order(call, call.user(), call.field("id_contract"))
        if (paid(order)) throw Fail(404, "Счёт по заявке №${order.str("id_task")} оплачен")
        return Envelope.ok(JsonObject().apply { addProperty("nm_link", "${call.baseUrl}/bills/${order.str("id_task")}") })
    }

    /** Answers `/bills/<id_task>`: the bill of an unpaid order, as a text file. */
    fun sendBill(exchange: HttpExchange, store: Store) {
        val id = exchange.requestURI.path.removePrefix("/bills/")
        val text = synchronized(store) {
            store.root.getAsJsonObject("catalog").getAsJsonArray("orders").objects().firstOrNull { it.str("id_task") == id && !paid(it) }?.let {
                "Счёт № ${CatalogQueries.bill(it)}\nЛицевой счёт ${it.str("nn_ls")}\n${it.str("nm_services")}\n" +
                    "К оплате: ${String.format(java.util.Locale.US, "%.2f", it.get("sm_total").asDouble)} ₽\n"
            }
        } ?: return exchange.sendResponseHeaders(404, -1)
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "text/plain; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /**
     * Pays the bill `nn_account` of the account `id_service` with the Google Pay token, which holds the sum the wallet
     * was asked for: it must be the bill's. The order is recorded paid; kd_result 1000 is the payment's success. A card
     * stored without a device token (auth method PAN_ONLY) is confirmed by the cardholder on the bank's page: the answer
     * links the order's bill (nm_pay_link, see sendBill), which stands for that page, and the order stays unpaid.
     */
    private fun addGooglePayService(call: Call): JsonObject {
        val user = call.user()
        val number = CatalogQueries.account(call, call.field("id_service")).str("nn_ls")
        val order = catalog(call).getAsJsonArray("orders").objects().firstOrNull {
            it.get("id_profile") == user.get("id_profile") && it.str("nn_ls") == number && CatalogQueries.bill(it) == call.field("nn_account")
        } ?: throw Fail(404, "Счёт не найден: ${call.field("nn_account")}")
        if (paid(order)) throw Fail(400, "Счёт ${call.field("nn_account")} уже оплачен")
        val token = JsonParser.parseString(call.field("google_token")).asJsonObject
        val sum = token.getAsJsonObject("transaction").get("totalPrice").asString.toDouble()
        if (abs(sum - order.get("sm_total").asDouble) > 0.005) throw Fail(400, "Сумма платежа не равна сумме счёта")
        if (token.getAsJsonObject("paymentMethodDetails").get("authMethod").asString == "PAN_ONLY") return Envelope.ok(JsonObject().apply {
            addProperty("kd_result", 1000)
            addProperty("nm_result", "Подтвердите оплату на странице банка")
            addProperty("nm_pay_link", "${call.baseUrl}/bills/${order.str("id_task")}")
        })
        order.addProperty("pr_paid", true)
        order.addProperty("pr_pay", false)
        order.addProperty("nm_status", "Принята в работу")
        order.add("vl_payment", JsonObject().apply {
            addProperty("nm_method", "Google Pay")
            addProperty("sm_paid", sum)
            add("nm_gateway_merchant", token.get("gatewayMerchantId"))
            addProperty("nm_email", call.opt("nm_email"))
            addProperty("dt_paid", LocalDateTime.now().format(CatalogQueries.time))
        })
        return Envelope.ok(JsonObject().apply {
            addProperty("kd_result", 1000)
            addProperty("nm_result", "Оплата принята")
            add("nm_pay_link", null)
        })
    }

    /** The discount that [promo] (a promotion or a promocode) gives on [price]: a percent of it or a sum up to it. */
    internal fun discount(promo: JsonObject, price: Double): Double {
        val value = promo.get("sm_discount").asDouble
        return if (promo.get("pr_percent").asBoolean) price * value / 100 else minOf(value, price)
    }

    /** The service 2.0 [service] as the catalog lists it, at [discount] off its price when there is one. */
    internal fun offered(service: JsonObject, discount: Double, promo: JsonObject? = null): JsonObject = service.deepCopy().apply {
        remove("kd_provider")
        remove("id_category")
        if (discount > 0) addProperty("sm_price_promo", get("sm_price").asDouble - discount)
        promo?.let { add("vl_promo", JsonArray().apply { add(JsonObject().apply { listOf("id_promo", "nm_promo", "pr_percent", "sm_discount").forEach { k -> add(k, it.get(k)) } }) }) }
    }

    private fun promotions(call: Call): List<JsonObject> {
        val provider = CatalogQueries.provider(call)
        return catalog(call).getAsJsonArray("promotions").objects().filter { it.get("kd_provider").asLong == provider }
    }

    /** The promotions of the account `id_service`'s provider, of the category `id_category` if it is given. */
    private fun getCrmServicePromos(call: Call): JsonObject {
        call.user()
        val category = call.opt("id_category")?.toLong()
        return Envelope.ok(promotions(call).filter { category == null || it.get("id_category").asLong == category }.map { promo ->
            JsonObject().apply { listOf("id_promo", "nm_promo", "nm_description", "pr_use_button", "dt_start", "dt_finish").forEach { add(it, promo.get(it)) } }
        })
    }

    private fun rows(entry: JsonObject) = entry.getAsJsonArray("price_rows").map { it.asString }

    /** The services of the account `id_service`'s provider that the promotion `id_promo` applies to, at its price. */
    private fun getPromoServices(call: Call): JsonObject {
        call.user()
        val promo = promotions(call).firstOrNull { it.str("id_promo") == call.opt("id_promo") } ?: throw Fail(404, "Акция не найдена")
        return Envelope.ok(catalog(call).getAsJsonArray("services20").objects()
            .filter { it.get("kd_provider") == promo.get("kd_provider") && it.str("id_price_list_row") in rows(promo) }
            .map { offered(it, discount(promo, it.get("sm_price").asDouble), promo) })
    }

    /** The price-list rows the promocode `nm_promocode` applies to, each with the discount it gives; code 220 for an unknown code. */
    private fun getPromocodeFilterList(call: Call): JsonObject {
        call.user()
        val code = call.field("nm_promocode")
        val promocode = catalog(call).getAsJsonArray("promocodes").objects().firstOrNull { it.str("nm_promocode").equals(code, ignoreCase = true) }
            ?: throw Fail(220, "Промокод $code не найден")
        return Envelope.ok(catalog(call).getAsJsonArray("services20").objects().filter { it.str("id_price_list_row") in rows(promocode) }.map {
            JsonObject().apply {
                add("id_price_list_row", it.get("id_price_list_row"))
                addProperty("sm_discount", discount(promocode, it.get("sm_price").asDouble))
            }
        })
    }

    /** The services of the rows of `vl_filter` (the promocode's rows and discounts), at their discounted price. */
    private fun getServicesByPromocodeFilter(call: Call): JsonObject {
        call.user()
        val filter = JsonParser.parseString(call.field("vl_filter")).asJsonArray.objects()
        val services = catalog(call).getAsJsonArray("services20").objects()
        return Envelope.ok(filter.mapNotNull { row ->
            services.firstOrNull { it.str("id_price_list_row") == row.str("id_price_list_row") }
                ?.let { offered(it, row.get("sm_discount")?.asDouble ?: 0.0) }
        })
    }
}
