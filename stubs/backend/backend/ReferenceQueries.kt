// Stands in for the portal's references and documents queries (the app's TelvaVelApi): the report an account's
// holder orders from chosen sections and the files it makes, the page where a reference is applied for and the
// text for the result that page returns, and the holder's reference applications with their messages.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate

object ReferenceQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["ChkLSReportDetailAvail"] = ::chkLSReportDetailAvail
        handlers["ChkReportPasp"] = ::chkReportPasp
        handlers["GetLkProviderFunction"] = ::getLkProviderFunction
        handlers["GetLSReport_v1"] = ::getLSReport
        handlers["CrmGetReportFrame"] = ::crmGetReportFrame
        handlers["CrmGetReportFrameEdit"] = ::crmGetReportFrame
        handlers["CrmFrameRedirect"] = ::crmFrameRedirect
        handlers["GetLSReportHist"] = ::getLSReportHist
    }

    private fun JsonArray.objects() = map { it.asJsonObject }

    private fun references(call: Call): JsonObject = call.store.root.getAsJsonObject("references")

    /** The session user's account `id_service`, with its references data. */
    private fun account(call: Call): JsonObject {
        val id = call.field("id_service")
        call.user().getAsJsonArray("accounts").objects().firstOrNull { it.get("id_service").asString == id }
            ?: throw Fail(404, "Лицевой счёт не найден")
        return references(call).getAsJsonObject("accounts").getAsJsonObject(id) ?: throw Fail(404, "Справки по счёту $id не заказываются")
    }

    private fun chkLSReportDetailAvail(call: Call): JsonObject {
        val account = account(call)
        return Envelope.ok(JsonObject().apply {
            add("pr_detail_avail", account.get("pr_detail_avail"))
            add("pr_show_hint", account.get("pr_show_hint"))
        })
    }

    /** A reference is applied for with the holder's passport, so it is asked for while the profile has none. */
    private fun chkReportPasp(call: Call): JsonObject {
        val passport = call.user().getAsJsonObject("passport")
        return Envelope.ok(JsonObject().apply { addProperty("pr_need_pasport", passport?.str("nm_number").isNullOrBlank()) })
    }

    private fun getLkProviderFunction(call: Call): JsonObject {
        call.user()
        val provider = call.field("kd_provider")
        return Envelope.ok(references(call).getAsJsonArray("provider_functions").objects()
            .filter { it.get("kd_provider").asString == provider }
            .map { function -> JsonObject().apply { add("kd_function", function.get("kd_function")); add("pr_enabled", function.get("pr_enabled")) } })
    }

    /**
     * Makes the report of the sections asked for (each `pr_*` field "true") over the period, stores it and answers
     * with one file link for each section.
     */
    private fun getLSReport(call: Call): JsonObject {
        account(call)
        val from = LocalDate.parse(call.field("dt_st").take(10))
        val till = LocalDate.parse(call.field("dt_en").take(10))
        if (from.isAfter(till)) throw Fail(400, "Начало периода позже его конца")
        val kinds = references(call).getAsJsonArray("kinds").objects().filter { call.opt(it.str("nm_field")!!) == "true" }
        if (kinds.isEmpty()) throw Fail(400, "Не выбран ни один раздел")
        val reports = references(call).getAsJsonArray("reports")
        val id = reports.size() + 1
        val url = "${call.store.settings.str("LKK_MAIN_URL")}/reports/$id"
        val links = JsonArray()
        kinds.forEach { kind ->
            links.add(JsonObject().apply {
                addProperty("nm_file", "${kind.str("nm_file")} с ${from.format(day)} по ${till.format(day)}.pdf")
                addProperty("nm_link", "$url/${kind.str("nm_field")}.pdf")
            })
        }
        reports.add(JsonObject().apply {
            addProperty("id_report", id)
            addProperty("id_service", call.field("id_service").toInt())
            addProperty("dt_st", from.toString())
            addProperty("dt_en", till.toString())
            add("sections", JsonArray().apply { kinds.forEach { add(it.get("nm_field")) } })
            call.opt("form_type")?.let { addProperty("form_type", it.toInt()) }
        })
        return Envelope.ok(JsonObject().apply { add("links", links) })
    }

    private val day = java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")

    /** The page where a reference is applied for (or an application `crm_id_service` completed); it returns to nm_back_url. */
    private fun crmGetReportFrame(call: Call): JsonObject {
        account(call)
        val edit = call.opt("crm_id_service")?.let { id ->
            applications(call).firstOrNull { it.get("id_service").asString == id && it.get("pr_editable").asBoolean }
                ?: throw Fail(404, "Заявка $id не найдена или не может быть дополнена")
            "&crm_id_service=$id&crm_id_contact=${call.field("crm_id_contact")}"
        }.orEmpty()
        return Envelope.ok(JsonObject().apply {
            addProperty("nm_link", "${references(call).str("frame_url")}?id_service=${call.field("id_service")}$edit&back=${call.field("nm_back_url")}")
        })
    }

    /** The text for the result the application page returned. */
    private fun crmFrameRedirect(call: Call): JsonObject {
        call.user()
        val result = call.field("result")
        val redirect = references(call).getAsJsonArray("redirects").objects().firstOrNull { it.str("result") == result }
            ?: throw Fail(404, "Неизвестный результат: $result")
        return Envelope.ok(JsonObject().apply { add("nm_result", redirect.get("nm_result")) })
    }

    private fun applications(call: Call): List<JsonObject> = account(call).getAsJsonArray("applications").objects()

    /** The applications made within `dt_st`..`dt_en`, newest first; their dates count days back from today. */
    private fun getLSReportHist(call: Call): JsonObject {
        val from = LocalDate.parse(call.field("dt_st").take(10))
        val till = LocalDate.parse(call.field("dt_en").take(10))
        val today = LocalDate.now()
        val found = applications(call)
            .filter { today.minusDays(it.get("days_ago").asLong) in from..till }
            .sortedBy { it.get("days_ago").asInt }
            .map { application ->
                application.deepCopy().apply {
                    addProperty("dt_create", "${today.minusDays(remove("days_ago").asLong)} 00:00:00")
                    addProperty("dt_service_status", "${today.minusDays(remove("status_days_ago").asLong)} 00:00:00")
                    getAsJsonArray("vl_messages").objects().forEach { message ->
                        message.addProperty("dt_message", "${today.minusDays(message.remove("days_ago").asLong)} 00:00:00")
                    }
                }
            }
        return Envelope.ok(JsonObject().apply { add("vl_service_list", JsonArray().apply { found.forEach(::add) }) })
    }
}
