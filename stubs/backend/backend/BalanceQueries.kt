// Stands in for the portal's queries on an account's balance breakdown and history: its bills, payments and
// meter readings over a period, the consumption they make, and the forms (section metadata) the screens lay
// them out with.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate

object BalanceQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["getSectionMetadata"] = ::getSectionMetadata
        handlers["getMesInvoice"] = { call -> Envelope.ok(inPeriod(call, "bills", "dt_period")) }
        handlers["getMesPayments"] = { call -> Envelope.ok(inPeriod(call, "payments", "dt_pay")) }
        handlers["getMesPaysHistory"] = ::getMesPaysHistory
        handlers["getMesIndications"] = { call -> Envelope.ok(indications(call)) }
        handlers["getMesIndicationsCom"] = { call -> Envelope.ok(inPeriod(call, "indications_com", "dt_indication")) }
        handlers["getMesConsumptionStats"] = ::getMesConsumptionStats
        handlers["getMesIsCommunal"] = ::getMesIsCommunal
    }

    private fun JsonArray.objects() = map { it.asJsonObject }

    /** The blocks of the form `nm_block` of section `kd_section` for the provider `kd_provider`. */
    private fun getSectionMetadata(call: Call): JsonObject {
        call.user()
        val section = call.field("kd_section").toInt()
        val block = call.field("nm_block")
        val provider = call.field("kd_provider").toInt()
        val form = call.store.root.getAsJsonArray("section_metadata").objects().firstOrNull {
            it.get("kd_section").asInt == section && it.str("nm_block") == block &&
                it.getAsJsonArray("kd_provider").any { p -> p.asInt == provider }
        } ?: throw Fail(404, "Форма $block не найдена")
        return JsonObject().apply {
            addProperty("success", true)
            add("data", form.get("data").deepCopy())
        }
    }

    /** The session user's account whose vl_provider (spaces aside) is the `vl_provider` field. */
    private fun account(call: Call): JsonObject {
        val key = call.field("vl_provider").filterNot { it.isWhitespace() }
        return call.user().getAsJsonArray("accounts").objects()
            .firstOrNull { it.str("vl_provider")?.filterNot { c -> c.isWhitespace() } == key }
            ?: throw Fail(404, "Лицевой счёт не найден")
    }

    /** The account's stored history list [key], each entry with its dates written out. */
    private fun history(call: Call, account: JsonObject, key: String): List<JsonObject> =
        call.store.root.getAsJsonObject("history").getAsJsonObject(account.get("id_service").asString)
            ?.getAsJsonArray(key)?.objects().orEmpty().map(::dated)

    /**
     * The stored dates count months back from today (`months_ago`), so the history keeps its place in the
     * screens' windows (the last six or thirteen months): each key of `dates` gets its day of that month, as the
     * server writes dates ("2024-03-01 00:00:00").
     */
    private fun dated(entry: JsonObject): JsonObject = entry.deepCopy().apply {
        val month = LocalDate.now().withDayOfMonth(1).minusMonths(remove("months_ago").asLong)
        remove("dates").asJsonObject.entrySet().forEach { (key, day) ->
            addProperty(key, "${month.withDayOfMonth(minOf(day.asInt, month.lengthOfMonth()))} 00:00:00")
        }
    }

    /** A date field ("2024-03-01", "2024-03-01 00:00:00" or "2024-03-01T00:00:00+0300") as its day. */
    private fun day(text: String?): LocalDate? = text?.takeIf { it.length >= 10 }?.let { LocalDate.parse(it.take(10)) }

    private fun within(entry: JsonObject, dateKey: String, from: LocalDate?, till: LocalDate?): Boolean {
        val date = day(entry.str(dateKey)) ?: return false
        return (from == null || !date.isBefore(from)) && (till == null || !date.isAfter(till))
    }

    /** The account's entries of [key] dated within the period `dt_st`..`dt_en`, newest first. */
    private fun inPeriod(call: Call, key: String, dateKey: String, account: JsonObject = account(call)): List<JsonObject> {
        val from = day(call.opt("dt_st"))
        val till = day(call.opt("dt_en"))
        return history(call, account, key).filter { within(it, dateKey, from, till) }.sortedByDescending { it.str(dateKey) }
    }

    /** The payments of the account `id_service` within `dt_from`..`dt_till`. */
    private fun getMesPaysHistory(call: Call): JsonObject {
        val id = call.field("id_service").toInt()
        val account = call.user().getAsJsonArray("accounts").objects().firstOrNull { it.get("id_service").asInt == id }
            ?: throw Fail(404, "Лицевой счёт не найден")
        val from = day(call.opt("dt_from"))
        val till = day(call.opt("dt_till"))
        return Envelope.ok(history(call, account, "payments").filter { within(it, "dt_pay", from, till) })
    }

    /**
     * The room meters' readings within the period: the stored ones and, when the user has sent readings this
     * period (the meters screen), those as the current month's.
     */
    private fun indications(call: Call): List<JsonObject> {
        val account = account(call)
        val sent = call.store.root.getAsJsonObject("meters")?.getAsJsonObject(account.get("id_service").asString)
            ?.getAsJsonArray("counters")?.objects().orEmpty().filter { it.get("pr_ind_in_period")?.asBoolean == true }
            .map { meter ->
                JsonObject().apply {
                    addProperty("dt_indication", "${day(meter.str("dt_last_in_period"))} 00:00:00")
                    addProperty("dt_invoice_period", "${LocalDate.now().withDayOfMonth(1)} 00:00:00")
                    add("nn_meter", meter.get("nm_meter_num"))
                    addProperty("nm_take", "Личный кабинет")
                    for (t in 1..meter.get("nn_tariff").asInt) {
                        add("nm_t$t", meter.get("nm_t$t"))
                        addProperty("vl_t$t", meter.get("vl_t${t}_last_in_period").asDouble.toInt())
                    }
                }
            }
        val from = day(call.opt("dt_st"))
        val till = day(call.opt("dt_en"))
        return (sent.filter { within(it, "dt_indication", from, till) } + inPeriod(call, "indications", "dt_indication", account))
    }

    /** The use of each month in the period: a month's readings less the readings before them, by tariff zone. */
    private fun getMesConsumptionStats(call: Call): JsonObject {
        val readings = indications(call.withoutPeriod()).sortedBy { it.str("dt_indication") }
        val from = day(call.opt("dt_st"))
        val till = day(call.opt("dt_en"))
        val months = readings.zipWithNext { before, after ->
            JsonObject().apply {
                addProperty("dt_period", after.str("dt_invoice_period"))
                var total = 0
                for (t in 1..3) {
                    val value = after.get("vl_t$t") ?: continue
                    val used = value.asInt - before.get("vl_t$t").asInt
                    add("nm_t$t", after.get("nm_t$t"))
                    addProperty("vl_t$t", used)
                    total += used
                }
                addProperty("total_vl", total)
            }
        }.filter { within(it, "dt_period", from?.withDayOfMonth(1), till) }
        return Envelope.ok(months)
    }

    private fun Call.withoutPeriod() = Call(name, params, form - "dt_st" - "dt_en", store, baseUrl)

    /** 1 when the account's house has a common (communal) meter, whose readings the app may show instead. */
    private fun getMesIsCommunal(call: Call): JsonObject {
        val info: JsonElement? = call.store.root.getAsJsonObject("account_info")
            ?.getAsJsonObject(account(call).get("id_service").asString)?.get("pr_communal")
        return Envelope.ok(JsonObject().apply { addProperty("is_communal", info?.asInt ?: 0) })
    }
}
