// Stands in for the portal's paid-services queries: the catalog (providers, regions, service groups and the
// services with their prices, from seed.json's `catalog`), the contact data an order is filled with, orders
// (kept in `catalog.orders`) and the two order histories that list them; services 2.0: their categories and
// services (`catalog.categories`, `catalog.services20`), the order form of a provider's services
// (`catalog.order_forms`), its price with a promocode (`catalog.promocodes`, with the price rows they apply to) or a
// current promotion (`catalog.promotions`), and 2.0 orders, kept with the others.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object CatalogQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["getProviderList"] = { call -> call.user(); Envelope.ok(catalog(call).getAsJsonArray("providers").map { it.deepCopy() }) }
        handlers["getRegions"] = { call -> call.user(); Envelope.ok(catalog(call).getAsJsonArray("regions").map { it.deepCopy() }) }
        handlers["getLSList"] = ::getLsList
        handlers["getPaidServiceGroups"] = ::getPaidServiceGroups
        handlers["getServices"] = ::getServices
        handlers["getPaidParams"] = ::getPaidParams
        handlers["createOrderService"] = ::createOrderService
        handlers["getServicesHistory"] = ::getServicesHistory
        handlers["getCRMServicesHistory"] = ::getCrmServicesHistory
        handlers["getPaidServiceCategories"] = ::getPaidServiceCategories
        handlers["getFilteredServices"] = ::getFilteredServices
        handlers["getLsPaidParams"] = ::getLsPaidParams
        handlers["getServiceAttributes"] = ::getServiceAttributes
        handlers["calculatePromoPreCalc"] = ::calculatePromoPreCalc
        handlers["orderService20"] = ::orderService20
    }

    internal val time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    internal fun JsonArray.objects() = map { it.asJsonObject }

    internal fun catalog(call: Call): JsonObject = call.store.root.getAsJsonObject("catalog")

    private fun providers(call: Call) = catalog(call).getAsJsonArray("providers").objects().map { it.get("kd_provider").asLong }

    /** The user's accounts whose provider offers paid services, of the provider `kd_provider` if it is given. */
    private fun accounts(call: Call): List<JsonObject> {
        val provider = call.opt("kd_provider")?.toLong()
        return call.user().getAsJsonArray("accounts").objects().filter {
            it.get("kd_provider").asLong in providers(call) && (provider == null || it.get("kd_provider").asLong == provider)
        }
    }

    internal fun account(call: Call, idService: String): JsonObject =
        call.user().getAsJsonArray("accounts").objects().firstOrNull { it.str("id_service") == idService }
            ?: throw Fail(404, "Лицевой счёт не найден: $idService")

    private fun getLsList(call: Call): JsonObject = Envelope.ok(accounts(call).map { account ->
        JsonObject().apply {
            listOf("nn_ls", "kd_provider", "vl_provider", "id_service", "nm_address").forEach { add(it, account.get(it)) }
        }
    })

    private fun getPaidServiceGroups(call: Call): JsonObject {
        call.user()
        val provider = call.opt("kd_provider")?.toLong()
        return Envelope.ok(catalog(call).getAsJsonArray("groups").objects()
            .filter { provider == null || it.get("kd_provider").asLong == provider }
            .map { it.deepCopy().apply { remove("kd_provider") } })
    }

    /** The services of the account's provider (or of `kd_provider`), of the group and region if they are given. */
    private fun getServices(call: Call): JsonObject {
        call.user()
        val provider = call.opt("id_service")?.takeIf { it.isNotEmpty() }?.let { account(call, it).get("kd_provider").asLong }
            ?: call.opt("kd_provider")?.toLong() ?: throw Fail(400, "Не выбран лицевой счёт или поставщик")
        val group = call.opt("kd_paid_service_group")?.toLong()
        val region = call.opt("kd_region")?.toLong()
        return Envelope.ok(catalog(call).getAsJsonArray("services").objects().filter {
            it.get("kd_provider").asLong == provider &&
                (group == null || it.get("kd_paid_service_group").asLong == group) &&
                (region == null || it.get("kd_region").asLong == region)
        }.map { it.deepCopy().apply { remove("kd_paid_service_group") } })
    }

    /** The user's contact data and the account's address. */
    private fun getPaidParams(call: Call): JsonObject {
        val user = call.user()
        val account = account(call, call.field("id_service"))
        return Envelope.ok(JsonObject().apply {
            listOf("nn_phone", "nm_first", "nm_last", "nm_middle", "nm_email").forEach { add(it, user.get(it)) }
            add("nm_address", account.get("nm_address"))
        })
    }

    /** Records the order; one paid online gets a page to pay it on. */
    private fun createOrderService(call: Call): JsonObject {
        val user = call.user()
        listOf("nm_first", "nm_last", "nn_phone", "nm_email", "nn_ls").forEach {
            if (call.opt(it).isNullOrBlank()) throw Fail(400, "Не заполнено поле $it")
        }
        val kdService = call.field("kd_paid_service").toLong()
        val service = catalog(call).getAsJsonArray("services").objects().firstOrNull { it.get("kd_paid_service").asLong == kdService }
            ?: throw Fail(404, "Услуга не найдена: $kdService")
        val number = call.field("nn_ls")
        if (user.getAsJsonArray("accounts").objects().none { it.str("nn_ls") == number }) throw Fail(404, "Лицевой счёт не найден: $number")
        val online = service.getAsJsonArray("payment_types").objects().firstOrNull { it.str("kd_payment_type") == call.opt("kd_payment_type") }
            ?.get("kd_payment_type")?.asInt == 1
        val orders = catalog(call).getAsJsonArray("orders")
        val id = ((orders.objects().maxOfOrNull { it.get("id_task").asInt } ?: 7000) + 1).toString()
        orders.add(JsonObject().apply {
            add("id_profile", user.get("id_profile"))
            addProperty("id_task", id)
            addProperty("kd_paid_service", kdService)
            add("nm_services", service.get("nm_paid_service"))
            add("sm_total", service.get("sm_price"))
            addProperty("nm_status", if (online) "Ожидает оплаты" else "Принята")
            addProperty("nn_ls", number)
            add("kd_provider", service.get("kd_provider"))
            addProperty("dt_create", LocalDateTime.now().format(time))
            addProperty("pr_pay", online)
            listOf("nm_first", "nm_last", "nm_middle", "nn_phone", "nm_email", "nm_address").forEach { addProperty(it, call.opt(it)) }
        })
        return Envelope.ok(JsonObject().apply {
            addProperty("nm_result", "Заявка №$id принята")
            addProperty("nm_link", payLink(call, orders.objects().last()))
        })
    }

    /** The page an order still to pay is paid on. */
    private fun payLink(call: Call, order: JsonObject): String? =
        if (order.get("pr_pay").asBoolean) "${call.baseUrl}/services/pay?id_task=${order.str("id_task")}" else null

    /** The number of the bill issued for an order. */
    internal fun bill(order: JsonObject): String = "С-${order.str("id_task")}"

    /** When the order was made: its own time, or for seeded orders `nn_age_days` before now. */
    private fun created(order: JsonObject): LocalDateTime =
        order.str("dt_create")?.let { LocalDateTime.parse(it, time) } ?: LocalDateTime.now().minusDays(order.get("nn_age_days").asLong)

    /** The user's orders on the account `nn_ls` made from `dt_st` to `dt_en`, newest first. */
    private fun orders(call: Call): List<JsonObject> {
        val user = call.user()
        val number = call.field("nn_ls")
        val provider = call.opt("kd_provider")?.toLong()
        val from = LocalDate.parse(call.field("dt_st")).atStartOfDay()
        val till = LocalDate.parse(call.field("dt_en")).plusDays(1).atStartOfDay()
        return catalog(call).getAsJsonArray("orders").objects().filter {
            it.get("id_profile") == user.get("id_profile") && it.str("nn_ls") == number &&
                (provider == null || it.get("kd_provider").asLong == provider) && created(it) >= from && created(it) < till
        }.sortedByDescending(::created)
    }

    private fun getServicesHistory(call: Call): JsonObject = Envelope.ok(orders(call).map { order ->
        JsonObject().apply {
            listOf("nm_services", "sm_total", "nm_status", "id_task", "pr_pay").forEach { add(it, order.get(it)) }
            addProperty("nn_account", bill(order))
            addProperty("nm_pay_link", payLink(call, order))
            addProperty("dt_create", created(order).format(time))
        }
    })

    /** The same orders as services-2.0 requests. */
    private fun getCrmServicesHistory(call: Call): JsonObject {
        val user = call.user()
        return Envelope.ok(JsonObject().apply {
            addProperty("kd_result", 0)
            add("vl_data", JsonArray().apply { orders(call).forEach { add(request20(call, user, it)) } })
        })
    }

    /**
     * An order as a services-2.0 request: one contract with the order's bill; paid (`pr_paid`) or not, it offers its
     * pay page while it is to be paid online (`pr_pay`) and its bill to print while it is unpaid.
     */
    internal fun request20(call: Call, user: JsonObject, order: JsonObject): JsonObject {
        val paid = order.get("pr_paid")?.asBoolean == true
        val contract = JsonObject().apply {
            add("nn_ls", order.get("nn_ls"))
            add("id_contract", order.get("id_task"))
            add("nn_contract", order.get("id_task"))
            add("sm_contract", order.get("sm_total"))
            add("nm_cur_status", order.get("nm_status"))
            addProperty("pay_button_url", payLink(call, order))
            addProperty("pr_pay_button_visible", order.get("pr_pay").asBoolean)
            addProperty("pr_bill_button_visible", !paid)
            add("pay_status", JsonObject().apply { addProperty("nm_status_pay", if (paid) "Оплачен" else "Не оплачен") })
            add("exec_status", JsonObject().apply { add("nm_status_exec", order.get("nm_status")) })
            add("request_accounts", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("nn_account", bill(order))
                    add("sm_account_with_nds", order.get("sm_total"))
                })
            })
        }
        return JsonObject().apply {
            add("id_request", order.get("id_task"))
            add("nn_request", order.get("id_task"))
            addProperty("dt_request", created(order).format(time))
            add("tp_request", order.get("nm_services"))
            add("cur_status", JsonObject().apply { add("nm_status", order.get("nm_status")) })
            add("vl_dogovor", JsonArray().apply { add(contract) })
            listOf("nm_last", "nm_first", "nm_middle").forEach { add(it, user.get(it)) }
            add("nm_feedback_phone", JsonArray().apply { add(user.get("nn_phone")) })
            add("nm_feedback_email", JsonArray().apply { add(user.get("nm_email")) })
        }
    }

    /** The provider whose services the account `id_service` (or `kd_provider`) is offered. */
    internal fun provider(call: Call): Long =
        call.opt("id_service")?.takeIf { it.isNotEmpty() }?.let { account(call, it).get("kd_provider").asLong }
            ?: call.opt("kd_provider")?.toLong() ?: throw Fail(400, "Не выбран лицевой счёт или поставщик")

    /** The services-2.0 categories of the account's provider, after the entry for all of them (no id), as the app reads the first. */
    private fun getPaidServiceCategories(call: Call): JsonObject {
        call.user()
        val provider = provider(call)
        return Envelope.ok(listOf(JsonObject().apply { addProperty("nm_category", "Все категории") }) +
            catalog(call).getAsJsonArray("categories").objects()
                .filter { it.get("kd_provider").asLong == provider }
                .map { it.deepCopy().apply { remove("kd_provider") } })
    }

    /**
     * The services 2.0 of the account's provider, of the category `id_category` if it is given; one that a running
     * promotion covers comes with the promotion and its price with the promotion's discount, as its pre-calculation gives.
     */
    private fun getFilteredServices(call: Call): JsonObject {
        call.user()
        val provider = provider(call)
        val category = call.opt("id_category")?.toLong()
        return Envelope.ok(catalog(call).getAsJsonArray("services20").objects().filter {
            it.get("kd_provider").asLong == provider && (category == null || it.get("id_category").asLong == category)
        }.map { service ->
            val promo = promotion(call, service)
            Catalog20Queries.offered(service, promo?.let { Catalog20Queries.discount(it, service.get("sm_price").asDouble) } ?: 0.0, promo)
        })
    }

    /** The region, meter type and department of the user's account whose provider id is `vl_provider`. */
    private fun getLsPaidParams(call: Call): JsonObject {
        val account = call.user().getAsJsonArray("accounts").objects().firstOrNull { it.str("vl_provider") == call.opt("vl_provider") }
            ?: throw Fail(404, "Лицевой счёт поставщика не найден")
        return Envelope.ok(JsonObject().apply { listOf("kd_region", "id_meter_type", "id_department").forEach { add(it, account.get(it)) } })
    }

    private fun orderForm(call: Call, provider: Long): JsonObject =
        catalog(call).getAsJsonArray("order_forms").objects().firstOrNull { it.get("kd_provider").asLong == provider }
            ?: throw Fail(404, "Поставщик не принимает заказы услуг")

    /** The form that services of the account `id_service` are ordered with. */
    private fun getServiceAttributes(call: Call): JsonObject {
        call.user()
        val form = orderForm(call, provider(call))
        return Envelope.ok(JsonObject().apply {
            addProperty("kd_result", 0)
            addProperty("nm_result", "")
            listOf("id_crm_provider", "id_crm_service", "vl_documents", "vl_attributes").forEach { add(it, form.get(it).deepCopy()) }
        })
    }

    private fun service20(call: Call, provider: Long): JsonObject {
        val row = call.opt("id_price_list_row")
        return catalog(call).getAsJsonArray("services20").objects()
            .firstOrNull { it.str("id_price_list_row") == row && it.get("kd_provider").asLong == provider }
            ?: throw Fail(404, "Услуга не найдена: $row")
    }

    /** The promocodes that apply to the service's price row. */
    private fun promocodes(call: Call, service: JsonObject): List<JsonObject> =
        catalog(call).getAsJsonArray("promocodes").objects()
            .filter { code -> code.getAsJsonArray("price_rows").any { it.asString == service.str("id_price_list_row") } }

    /** The promotion running now that covers the service's price row, if there is one. */
    private fun promotion(call: Call, service: JsonObject): JsonObject? {
        val now = LocalDateTime.now().format(time)
        return catalog(call).getAsJsonArray("promotions").objects().firstOrNull { promo ->
            promo.get("kd_provider") == service.get("kd_provider") && promo.str("dt_start")!! <= now && now <= promo.str("dt_finish")!! &&
                promo.getAsJsonArray("price_rows").any { it.asString == service.str("id_price_list_row") }
        }
    }

    /**
     * The service's price (sm_total) and its price with the discount (sm_discount) of the promocode [code] when it applies
     * to the service's row, else of a current promotion that covers the row; without a code, the promocodes that would
     * give it a discount.
     */
    private fun preCalc(call: Call, service: JsonObject, code: String?): JsonObject {
        val price = service.get("sm_price").asDouble
        val applicable = promocodes(call, service)
        val promo = applicable.firstOrNull { it.str("nm_promocode").equals(code, ignoreCase = true) }
        val used = promo ?: promotion(call, service)
        val discount = used?.let { Catalog20Queries.discount(it, price) }
        return JsonObject().apply {
            addProperty("kd_result", 0)
            addProperty("nm_result", if (code != null && promo == null) "Промокод не действует на эту услугу" else "")
            addProperty("sm_total", price)
            addProperty("sm_discount", discount?.let { price - it })
            addProperty("nm_used_promo", used?.str("nm_promo").orEmpty())
            add("pr_used_promo_percent", used?.get("pr_percent"))
            add("vl_used_promo", used?.get("sm_discount"))
            add("nm_present_description", JsonArray())
            addProperty("pr_promocode_check", code != null && promo != null)
            addProperty("pr_potencial_promo", code == null && applicable.isNotEmpty())
            add("nm_potencial_promo", JsonArray().apply { if (code == null) applicable.forEach { add(it.get("nm_promo")) } })
        }
    }

    /** The price of the service `id_price_list_row` of the account `id_service`, with the promocode `nm_promocode` if given. */
    private fun calculatePromoPreCalc(call: Call): JsonObject {
        call.user()
        return Envelope.ok(preCalc(call, service20(call, provider(call)), call.opt("nm_promocode")))
    }

    /**
     * Records a services-2.0 order of the account `nn_ls` at its pre-calculated price: the form's required fields must be
     * filled, a promocode must apply.
     */
    private fun orderService20(call: Call): JsonObject {
        val user = call.user()
        val number = call.field("nn_ls")
        val account = user.getAsJsonArray("accounts").objects().firstOrNull { it.str("nn_ls") == number }
            ?: throw Fail(404, "Лицевой счёт не найден: $number")
        val provider = account.get("kd_provider").asLong
        val form = orderForm(call, provider)
        if (form.str("id_crm_service") != call.field("id_crm_service") || form.get("id_crm_provider").asLong != call.field("id_crm_provider").toLong()) {
            throw Fail(400, "Форма заказа другого поставщика")
        }
        val service = service20(call, provider)
        val values = JsonParser.parseString(call.field("vl_attributes")).asJsonObject
        form.getAsJsonArray("vl_attributes").objects()
            .firstOrNull { it.get("pr_required").asBoolean && values.get(it.str("nm_column_name"))?.toString().orEmpty().trim('"').isBlank() }
            ?.let { throw Fail(400, "Не заполнено поле «${it.str("nm_attribute")}»") }
        val code = call.opt("nm_promocode")
        val calc = preCalc(call, service, code)
        if (code != null && !calc.get("pr_promocode_check").asBoolean) {
            return Envelope.ok(JsonObject().apply { add("id_service", null); add("nm_result", calc.get("nm_result")) })
        }
        val online = call.field("nn_seance").toInt() == 1
        val orders = catalog(call).getAsJsonArray("orders")
        val id = (orders.objects().maxOfOrNull { it.get("id_task").asInt } ?: 7000) + 1
        orders.add(JsonObject().apply {
            add("id_profile", user.get("id_profile"))
            addProperty("id_task", id.toString())
            add("id_price_list_row", service.get("id_price_list_row"))
            add("nm_services", service.get("nm_service"))
            add("sm_total", calc.get("sm_discount").takeUnless { it.isJsonNull } ?: calc.get("sm_total"))
            add("nm_used_promo", calc.get("nm_used_promo"))
            addProperty("nm_status", if (online) "Ожидает оплаты" else "Принята")
            addProperty("nn_ls", number)
            addProperty("kd_provider", provider)
            addProperty("dt_create", LocalDateTime.now().format(time))
            addProperty("pr_pay", online)
            addProperty("kd_payment_method", call.field("nn_seance").toInt())
            addProperty("nm_promocode", code)
            add("vl_attributes", values)
            add("vl_docs", QuestionQueries.keepFiles(call, call.field("vl_docs")))
        })
        return Envelope.ok(JsonObject().apply {
            addProperty("id_service", id)
            addProperty("nm_result", "Заявка №$id принята")
        })
    }
}
