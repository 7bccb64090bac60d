// Stands in for the portal's queries on an account's meters (readings, the charge they make) and on the
// account's information screen (owner, meter, tariff, privileges and the forms that lay them out).
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.util.Locale

object MeterQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["getIndicationCounter"] = ::getIndicationCounter
        handlers["getMesCounters"] = ::getMesCounters
        handlers["getIndicationIsFloat"] = ::getIndicationIsFloat
        handlers["getMesNewCharge"] = ::getMesNewCharge
        handlers["saveMesIndication"] = ::saveMesIndication
        handlers["getUiMetadata"] = ::getUiMetadata
        handlers["getMesAccountInfoRaw"] = ::getMesAccountInfoRaw
        handlers["getPrivilegeRaw"] = { call -> Envelope.ok(info(call).getAsJsonArray("privileges").map { it.deepCopy() }) }
        handlers["getMesTariffHistory"] = { call -> Envelope.ok(info(call).getAsJsonArray("tariff_history").map { it.deepCopy() }) }
        handlers["deleteAccountByIdService"] = ::deleteAccountByIdService
    }

    /** Keys of a meter that only this server reads: the tariff rates and the usual monthly use. */
    private val serverOnly = listOf("vl_rate", "vl_norm", "dt_check")

    private fun JsonArray.objects() = map { it.asJsonObject }

    /** The session user's account whose vl_provider (spaces aside) is the `vl_provider` field. */
    private fun account(call: Call): JsonObject {
        val key = call.field("vl_provider").filterNot { it.isWhitespace() }
        return call.user().getAsJsonArray("accounts").objects()
            .firstOrNull { it.str("vl_provider")?.filterNot { c -> c.isWhitespace() } == key }
            ?: throw Fail(404, "Лицевой счёт не найден")
    }

    private fun meters(call: Call, idService: String): JsonObject =
        call.store.root.getAsJsonObject("meters").getAsJsonObject(idService) ?: throw Fail(404, "Нет данных о приборах учёта")

    private fun meters(call: Call): JsonObject = meters(call, account(call).get("id_service").asString)

    private fun info(call: Call): JsonObject = call.store.root.getAsJsonObject("account_info")
        .getAsJsonObject(account(call).get("id_service").asString) ?: throw Fail(404, "Нет сведений о лицевом счёте")

    /** Whether readings are taken now, and the period they are taken in. */
    private fun getIndicationCounter(call: Call): JsonObject = meters(call).let { meters ->
        Envelope.ok(JsonObject().apply {
            add("pr_available", meters.get("pr_available"))
            add("nm_result", meters.get("nm_result"))
        })
    }

    private fun getMesCounters(call: Call): JsonObject = Envelope.ok(meters(call).getAsJsonArray("counters").objects().map { meter ->
        meter.deepCopy().apply { serverOnly.forEach { remove(it) } }
    })

    private fun getIndicationIsFloat(call: Call): JsonObject {
        call.user()
        return Envelope.ok(JsonObject().apply { add("pr_float", meters(call, call.field("id_service")).get("pr_float")) })
    }

    /** A reading the user sent, "1234,5" or "1234.5". */
    private fun reading(call: Call, tariff: Int): Double = call.opt("vl_t$tariff")?.replace(',', '.')?.toDoubleOrNull()
        ?: throw Fail(400, "Не переданы показания тарифа $tariff")

    /** The meter the readings are for (by `pr_flat_meter`), with the readings checked against the last ones. */
    private class Readings(val meter: JsonObject, val values: List<Double>, val error: String?) {
        val used get() = values.indices.sumOf { values[it] - meter.get("vl_t${it + 1}_last_ind").asDouble }
        val charge get() = values.indices.sumOf { (values[it] - meter.get("vl_t${it + 1}_last_ind").asDouble) * meter.getAsJsonArray("vl_rate")[it].asDouble }
    }

    private fun readings(call: Call): Readings {
        val flat = call.field("pr_flat_meter").toInt()
        val meter = meters(call).getAsJsonArray("counters").objects().firstOrNull { it.get("pr_flat_meter").asInt == flat }
            ?: throw Fail(404, "Прибор учёта не найден")
        val values = (1..meter.get("nn_tariff").asInt).map { reading(call, it) }
        val error = values.indices.firstOrNull { values[it] < meter.get("vl_t${it + 1}_last_ind").asDouble }?.let {
            "Показания тарифа «${meter.str("nm_t${it + 1}")}» меньше предыдущих (${number(meter.get("vl_t${it + 1}_last_ind").asDouble)})"
        }
        return Readings(meter, values, error)
    }

    /** A number as the messages write it, in groups of three digits: "4 521". */
    private fun number(value: Double, decimals: Int = 0) = String.format(Locale("ru"), "%,.${decimals}f", value).replace('\u00a0', ' ')

    /**
     * The charge the readings make: kd_result 0 when the use is usual, 1000 when it is above the meter's usual
     * monthly use (the user must agree to the charge), 2 when a reading is below the last one.
     */
    private fun getMesNewCharge(call: Call): JsonObject {
        val readings = readings(call)
        val row = JsonObject().apply { addProperty("sm_charge", readings.charge) }
        return when {
            readings.error != null -> Envelope.result(2, readings.error, row)
            readings.used > readings.meter.get("vl_norm").asDouble -> Envelope.result(
                1000,
                "Расход ${number(readings.used)} кВт·ч больше обычного. Начисление составит " +
                    number(readings.charge, 2) + " ₽.",
                row
            )
            else -> Envelope.result(0, "", row)
        }
    }

    /** Takes the readings for the current period. */
    private fun saveMesIndication(call: Call): JsonObject {
        val readings = readings(call)
        if (readings.error != null) return Envelope.result(2, readings.error, success = false)
        readings.meter.apply {
            readings.values.forEachIndexed { index, value -> addProperty("vl_t${index + 1}_last_in_period", value) }
            addProperty("pr_ind_in_period", true)
            addProperty("dt_last_in_period", LocalDate.now().toString())
        }
        return Envelope.result(1, "Показания счётчика №${readings.meter.str("nm_meter_num")} приняты")
    }

    /** The blocks of the account information screen's part `nm_block`. */
    private fun getUiMetadata(call: Call): JsonObject {
        call.user()
        val blocks = call.store.root.getAsJsonObject("ui_metadata").getAsJsonArray(call.field("nm_block"))
        return JsonObject().apply {
            addProperty("success", true)
            add("data", blocks?.deepCopy() ?: JsonArray())
        }
    }

    /** The account's row: its number and address, the owner's details, the meter and the current tariff. */
    private fun getMesAccountInfoRaw(call: Call): JsonObject {
        val account = account(call)
        val meter = meters(call).getAsJsonArray("counters").objects().first()
        return Envelope.ok(JsonObject().apply {
            add("nn_ls", account.get("nn_ls"))
            add("nm_address", account.get("nm_address"))
            info(call).entrySet().filter { it.key != "privileges" && it.key != "tariff_history" }.forEach { add(it.key, it.value) }
            for (key in listOf("nm_meter_num", "nm_meter", "dt_check")) add(key, meter.get(key))
            meter.getAsJsonArray("vl_rate").forEachIndexed { index, rate -> add("vl_tariff_t${index + 1}", rate) }
        })
    }

    /** Removes the account `id_service` from the user's profile (from the account information screen). */
    private fun deleteAccountByIdService(call: Call): JsonObject {
        val accounts = call.user().getAsJsonArray("accounts")
        val account = accounts.objects().firstOrNull { it.get("id_service").asString == call.field("id_service") }
            ?: throw Fail(404, "Лицевой счёт не найден")
        accounts.remove(account)
        return Envelope.ok()
    }
}
