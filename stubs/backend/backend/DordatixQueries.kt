// Stands in for the portal's power-supply contract queries (the app's ContractsDordatixApi): the supply companies,
// binding the temporary account a company gave for an application, the user's applications with their documents
// and messages, accepting a document, and the documents the user adds (uploaded, removed, sent).
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64

object DordatixQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["PowerSupplyInfoVisibility"] = ::powerSupplyInfoVisibility
        handlers["PowerSupplyProviders"] = ::powerSupplyProviders
        handlers["CrmRegPowerSupplyTempLs"] = ::crmRegPowerSupplyTempLs
        handlers["CrmGetPowerSupplyContractHist"] = ::crmGetPowerSupplyContractHist
        handlers["CrmSetMsgReaded"] = ::crmSetMsgReaded
        handlers["CrmAcceptDoc"] = ::crmAcceptDoc
        handlers["AddFilePower"] = ::addFilePower
        handlers["DelFilePower"] = ::delFilePower
        handlers["ClearFilePower"] = ::clearFilePower
        handlers["SendFilePower"] = ::sendFilePower
        // A CRM service's file: the appeals' files are QuestionQueries', the applications' are here.
        val appealFile = handlers.getValue("getCrmGetFile")
        handlers["getCrmGetFile"] = { call ->
            val id = call.field("id_service").toLong()
            if (applications(call).any { it.get("id_service").asLong == id }) crmGetFile(call) else appealFile(call)
        }
    }

    private fun JsonArray.objects() = map { it.asJsonObject }

    private fun power(call: Call): JsonObject = call.store.root.getAsJsonObject("power_supply")

    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    private fun now() = LocalDateTime.now().format(stamp)

    /** The applications bound to the user (by the temporary account). */
    private fun applications(call: Call, user: JsonObject = call.user()): List<JsonObject> =
        power(call).getAsJsonArray("applications").objects().filter { it.get("id_profile")?.takeUnless { p -> p.isJsonNull }?.asInt == user.get("id_profile").asInt }

    private fun application(call: Call, id: Long, user: JsonObject = call.user()): JsonObject =
        applications(call, user).firstOrNull { it.get("id_service").asLong == id } ?: throw Fail(404, "Заявка $id не найдена")

    private fun powerSupplyInfoVisibility(call: Call): JsonObject =
        Envelope.ok(JsonObject().apply { add("pr_power_supply_temp_ls", power(call).get("pr_power_supply_temp_ls")) })

    private fun powerSupplyProviders(call: Call): JsonObject {
        call.user()
        return Envelope.ok(power(call).getAsJsonArray("providers").objects().map { it.deepCopy() })
    }

    /**
     * Binds the application whose temporary account `nn_ls` the company `kd_provider` gave to the user: 0 when bound,
     * 1000 when it already was; a code no application of that company has, or one bound to someone else, is refused.
     */
    private fun crmRegPowerSupplyTempLs(call: Call): JsonObject {
        val user = call.user()
        val provider = call.field("kd_provider").toLong()
        val code = call.field("nn_ls")
        val application = power(call).getAsJsonArray("applications").objects()
            .firstOrNull { it.get("kd_provider").asLong == provider && it.str("nn_temp_ls") == code }
            ?: return Envelope.result(2, "Временный лицевой счёт $code не найден. Проверьте код и организацию")
        return when (application.get("id_profile")?.takeUnless { it.isJsonNull }?.asInt) {
            null -> {
                application.addProperty("id_profile", user.get("id_profile").asInt)
                Envelope.result(0, "Временный лицевой счёт привязан")
            }
            user.get("id_profile").asInt -> Envelope.result(1000, "Временный лицевой счёт уже привязан")
            else -> Envelope.result(3, "Временный лицевой счёт привязан к другому пользователю")
        }
    }

    /** The user's applications made within `dt_st`..`dt_en`, newest first; their dates count days back from today. */
    private fun crmGetPowerSupplyContractHist(call: Call): JsonObject {
        val from = LocalDate.parse(call.field("dt_st").take(10))
        val till = LocalDate.parse(call.field("dt_en").take(10))
        val today = LocalDate.now()
        return Envelope.ok(applications(call)
            .filter { today.minusDays(it.get("days_ago").asLong) in from..till }
            .sortedBy { it.get("days_ago").asInt }
            .map { application ->
                application.deepCopy().apply {
                    listOf("id_profile", "kd_provider", "nn_temp_ls").forEach { remove(it) }
                    addProperty("dt_create", "${today.minusDays(remove("days_ago").asLong)} 00:00:00")
                    addProperty("dt_service_status", "${today.minusDays(remove("status_days_ago").asLong)} 00:00:00")
                    getAsJsonArray("vl_messages").objects().forEach { message ->
                        message.addProperty("dt_message", "${today.minusDays(message.remove("days_ago").asLong)} 00:00:00")
                    }
                }
            })
    }

    /** Marks the message read; the application is read once none of its messages is unread. */
    private fun crmSetMsgReaded(call: Call): JsonObject {
        val application = application(call, call.field("id_service").toLong())
        val id = call.field("id_message").toLong()
        val messages = application.getAsJsonArray("vl_messages").objects()
        val message = messages.firstOrNull { it.get("id_message").asLong == id } ?: throw Fail(404, "Сообщение $id не найдено")
        message.addProperty("dt_read", now())
        if (messages.all { it.str("dt_read") != null }) application.addProperty("dt_read", now())
        return Envelope.result(0, "")
    }

    /** A file of a document of the user's application `id_service`, base64 in vl_file. */
    private fun crmGetFile(call: Call): JsonObject {
        val idDoc = call.field("id_doc").toLong()
        val idFile = call.field("id_file").toLong()
        application(call, call.field("id_service").toLong()).getAsJsonArray("docs").objects()
            .firstOrNull { doc -> doc.get("id_doc").asLong == idDoc && doc.getAsJsonArray("doc_files").objects().any { it.get("id_file").asLong == idFile } }
            ?: throw Fail(404, "Файл не найден: $idFile")
        val file = power(call).getAsJsonArray("files").objects().first { it.get("id_file").asLong == idFile }
        return Envelope.ok(JsonObject().apply { add("vl_file", file.get("vl_file")) })
    }

    /** Accepts (signs) the document `id_crm_doc` that is offered for signing. */
    private fun crmAcceptDoc(call: Call): JsonObject {
        val id = call.field("id_crm_doc").toLong()
        val document = applications(call).flatMap { it.getAsJsonArray("docs").objects() }.firstOrNull { it.get("id_doc").asLong == id }
            ?: throw Fail(404, "Документ $id не найден")
        if (!document.get("pr_sign").asBoolean) throw Fail(400, "Документ $id не требует подписания")
        if (document.str("dt_sign_client") != null) return Envelope.result(1, "Документ уже принят")
        document.addProperty("dt_sign_client", now())
        return Envelope.result(0, "Документ принят")
    }

    private fun uploads(call: Call): JsonArray = power(call).getAsJsonArray("uploads")

    /**
     * Keeps the file of the multipart part `vl_doc` for the application `id_service` (URL parameters, with the
     * session) until it is sent; refused where the application takes no documents or the file is over the limit.
     */
    private fun addFilePower(call: Call): JsonObject {
        val user = call.store.userBySession(call.params["session"].orEmpty()) ?: throw Fail(201, "Сессия истекла")
        val id = call.params["id_service"]?.toLong() ?: throw Fail(400, "Не передан параметр id_service")
        val application = application(call, id, user)
        if (!application.get("pr_add_doc_avail").asBoolean) throw Fail(400, "К заявке $id нельзя добавить документы")
        val (name, content) = filePart(call, "vl_doc")
        val limit = call.store.settings.get("MAX_FILE_SIZE_UPLOAD").asInt
        if (content.size > limit * 1024 * 1024) throw Fail(400, "Файл больше $limit МБ")
        val upload = JsonObject().apply {
            addProperty("id", "F${power(call).get("next_id").asInt}")
            addProperty("id_service", id)
            addProperty("vl_doc_name", name)
            addProperty("nn_size", content.size)
            addProperty("vl_file", Base64.getEncoder().encodeToString(content))
        }
        power(call).addProperty("next_id", power(call).get("next_id").asInt + 1)
        uploads(call).add(upload)
        return Envelope.ok(JsonObject().apply { add("id", upload.get("id")); add("vl_doc_name", upload.get("vl_doc_name")) })
    }

    /** The file name and content of the multipart body's part [field]. */
    internal fun filePart(call: Call, field: String): Pair<String, ByteArray> {
        val boundary = "--" + (call.type.substringAfter("boundary=", "").takeIf { it.isNotEmpty() } ?: throw Fail(400, "Файл не передан"))
        val text = String(call.body, Charsets.ISO_8859_1)
        val part = text.split(boundary).firstOrNull { "name=\"$field\"" in it.substringBefore("\r\n\r\n") } ?: throw Fail(400, "Файл не передан")
        val name = Regex("filename=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: throw Fail(400, "Файл не передан")
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        return String(name.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8) to content.toByteArray(Charsets.ISO_8859_1)
    }

    private fun ownUpload(call: Call, id: String): JsonObject {
        val upload = uploads(call).objects().firstOrNull { it.str("id") == id } ?: throw Fail(404, "Файл $id не найден")
        application(call, upload.get("id_service").asLong)
        return upload
    }

    private fun delFilePower(call: Call): JsonObject {
        uploads(call).remove(ownUpload(call, call.field("file_id")))
        return Envelope.result(0, "Файл удалён")
    }

    /** Drops the files uploaded for the application and not sent. */
    private fun clearFilePower(call: Call): JsonObject {
        val id = call.field("id_service").toLong()
        application(call, id)
        uploads(call).objects().filter { it.get("id_service").asLong == id }.forEach { uploads(call).remove(it) }
        return Envelope.result(0, "")
    }

    /** Adds the application's uploaded files to it as the user's document. */
    private fun sendFilePower(call: Call): JsonObject {
        val id = call.field("id_service").toLong()
        val application = application(call, id)
        val files = uploads(call).objects().filter { it.get("id_service").asLong == id }
        if (files.isEmpty()) throw Fail(400, "Нет файлов для отправки")
        application.getAsJsonArray("docs").add(JsonObject().apply {
            addProperty("id_doc", power(call).get("next_id").asInt)
            addProperty("nm_doc", "Документы заявителя")
            addProperty("pr_sign", false)
            addProperty("dt_create", now())
            add("doc_files", JsonArray().apply {
                files.forEach { file -> add(JsonObject().apply { addProperty("id_file", file.str("id")!!.drop(1).toInt()); add("nm_file", file.get("vl_doc_name")) }) }
            })
        })
        power(call).addProperty("next_id", power(call).get("next_id").asInt + 1)
        files.forEach { file ->
            power(call).getAsJsonArray("files").add(JsonObject().apply { addProperty("id_file", file.str("id")!!.drop(1).toInt()); add("vl_file", file.get("vl_file")) })
            uploads(call).remove(file)
        }
        return Envelope.result(0, "Документы отправлены")
    }
}
