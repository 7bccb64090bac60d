// Stands in for the portal's question queries: the CRM form (providers, accounts, themes, fields, FAQ), the
// question by e-mail, the appeals of an account with their messages and files, the quality rating, and the files
// attached to a question or a services-2.0 order (kept from their upload until the question or order names them).
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64

object QuestionQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["getEmailLSList"] = ::getEmailLSList
        handlers["getEmailRequestAttributes"] = ::getEmailRequestAttributes
        handlers["sendQuestionEmailRequest"] = ::sendQuestionEmailRequest
        handlers["getCrmLSList"] = ::getCrmLSList
        handlers["getCrmProviderList"] = ::getCrmProviderList
        handlers["getCrmServicesList"] = ::getCrmServicesList
        handlers["getCrmServiceAttributes"] = ::getCrmServiceAttributes
        handlers["getCrmServiceFAQList"] = ::getCrmServiceFAQList
        handlers["getCrmDefaultValues"] = ::getCrmDefaultValues
        handlers["sendQuestion"] = ::sendQuestion
        handlers["getCrmServiceHistory"] = ::getCrmServiceHistory
        handlers["getCrmSetMsgReaded"] = ::getCrmSetMsgReaded
        handlers["getCrmGetFile"] = ::getCrmGetFile
        handlers["getCrmGetQualityControlFrame"] = ::getCrmGetQualityControlFrame
        handlers["getQARedirect"] = ::getQARedirect
        handlers["uploadFile"] = ::uploadFile
        handlers["uploadFileEmailRequest"] = ::uploadFileEmailRequest
        handlers["deleteFile"] = ::deleteFile
    }

    private val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val periodFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")

    private fun JsonArray.objects() = map { it.asJsonObject }

    private fun questions(call: Call) = call.store.root.getAsJsonObject("questions")

    private fun accounts(call: Call) = call.user().getAsJsonArray("accounts").objects()

    private fun account(call: Call, idService: Long) = accounts(call).firstOrNull { it.get("id_service").asLong == idService }
        ?: throw Fail(404, "Лицевой счёт не найден: $idService")

    private fun crmProvider(call: Call, kdProvider: Int) =
        questions(call).getAsJsonArray("crm_providers").objects().firstOrNull { it.get("kd_provider").asInt == kdProvider }

    private fun service(call: Call, id: String) =
        questions(call).getAsJsonArray("crm_services").objects().firstOrNull { it.str("id_crm_service") == id }
            ?: throw Fail(404, "Тема обращения не найдена: $id")

    private fun now() = LocalDateTime.now().withNano(0)

    /** Seed dates are given as days before today ("days_ago"); they become dates the first time they are read. */
    private fun dated(item: JsonObject, days: String, date: String) {
        item.remove(days)?.let { item.addProperty(date, now().minusDays(it.asLong).format(dateFormat)) }
    }

    /** The appeals of the account `idService` (лицевой счёт), with their dates. */
    private fun appeals(call: Call, idService: Long) = questions(call).getAsJsonArray("appeals").objects()
        .filter { it.get("id_service_ls")?.asLong == idService }
        .onEach { appeal ->
            dated(appeal, "days_ago", "dt_create")
            dated(appeal, "status_days_ago", "dt_service_status")
            appeal.getAsJsonArray("vl_messages").objects().forEach { dated(it, "days_ago", "dt_message") }
        }

    /** The appeal `id_service` of one of the session user's accounts. */
    private fun userAppeal(call: Call): JsonObject {
        val id = call.field("id_service").toLong()
        return accounts(call).flatMap { appeals(call, it.get("id_service").asLong) }.firstOrNull { it.get("id_service").asLong == id }
            ?: throw Fail(404, "Обращение не найдено: $id")
    }

    private fun getEmailLSList(call: Call): JsonObject = Envelope.ok(accounts(call).map { account ->
        JsonObject().apply { for (key in listOf("id_service", "nn_ls")) add(key, account.get(key)) }
    })

    private fun getEmailRequestAttributes(call: Call): JsonObject {
        call.user()
        return Envelope.ok(JsonObject().apply { add("attributes", questions(call).get("email_attributes").deepCopy()) })
    }

    /** Stores the question (filled fields by column) for the account; every required field must be filled. */
    private fun sendQuestionEmailRequest(call: Call): JsonObject {
        val account = account(call, call.field("id_service").toLong())
        val values = JsonParser.parseString(call.field("attributes")).asJsonArray.objects()
            .associate { it.str("nm_column") to it.str("vl_attribute").orEmpty() }
        questions(call).getAsJsonArray("email_attributes").objects().firstOrNull { it.get("pr_required").asBoolean && values[it.str("nm_column")].isNullOrBlank() }
            ?.let { throw Fail(400, "Не заполнено поле «${it.str("nm_attribute")}»") }
        questions(call).getAsJsonArray("email_requests").add(JsonObject().apply {
            add("id_service", account.get("id_service"))
            add("attributes", JsonObject().apply { values.forEach { (column, value) -> addProperty(column, value) } })
            add("vl_docs", keepFiles(call, call.field("vl_docs"), "vl_doc"))
            addProperty("dt_create", now().format(dateFormat))
        })
        return Envelope.result(1, "Вопрос по лицевому счёту ${account.str("nn_ls")} отправлен. Ответ придёт на ${call.user().str("nm_email")}")
    }

    /** The accounts whose provider takes CRM questions. */
    private fun getCrmLSList(call: Call): JsonObject = Envelope.ok(accounts(call).mapNotNull { account ->
        val provider = crmProvider(call, account.get("kd_provider").asInt) ?: return@mapNotNull null
        JsonObject().apply {
            for (key in listOf("nn_ls", "kd_provider", "id_service")) add(key, account.get(key))
            add("kd_system", account.get("kd_system"))
            add("id_crm_provider", provider.get("id_crm_provider"))
        }
    })

    private fun getCrmProviderList(call: Call): JsonObject {
        call.user()
        return Envelope.ok(questions(call).getAsJsonArray("crm_providers").objects())
    }

    /** The question themes of the provider, each with its category. */
    private fun getCrmServicesList(call: Call): JsonObject {
        call.user()
        val kdProvider = call.field("kd_provider").toInt()
        return Envelope.ok(questions(call).getAsJsonArray("crm_services").objects().filter { it.get("kd_provider").asInt == kdProvider }.map { service ->
            JsonObject().apply {
                for (key in listOf("id_crm_service", "kd_crm_service", "nm_crm_service", "kd_category", "nm_category")) add(key, service.get(key))
            }
        })
    }

    private fun getCrmServiceAttributes(call: Call): JsonObject {
        call.user()
        val service = service(call, call.field("id_crm_service"))
        return Envelope.ok(JsonObject().apply {
            addProperty("kd_result", 0)
            addProperty("nm_result", "")
            add("id_crm_provider", crmProvider(call, service.get("kd_provider").asInt)?.get("id_crm_provider"))
            add("id_crm_service", service.get("id_crm_service"))
            add("vl_documents", service.get("documents").deepCopy())
            add("vl_attributes", service.get("attributes").deepCopy())
        })
    }

    /** The answers to common questions of the theme `id_crm_service` (its kd_crm_service). */
    private fun getCrmServiceFAQList(call: Call): JsonObject {
        call.user()
        val kd = call.field("id_crm_service").toInt()
        val service = questions(call).getAsJsonArray("crm_services").objects().firstOrNull { it.get("kd_crm_service").asInt == kd }
            ?: throw Fail(404, "Тема обращения не найдена: $kd")
        return Envelope.ok(service.getAsJsonArray("faq").objects())
    }

    /** The user's own contacts, which the form fills into its empty fields. */
    private fun getCrmDefaultValues(call: Call): JsonObject {
        val user = call.user()
        val fio = listOf("nm_last", "nm_first", "nm_middle").mapNotNull { user.str(it) }.joinToString(" ")
        return Envelope.ok(listOf("NM_EMAIL" to user.str("nm_email"), "NN_PHONE" to user.str("nn_phone"), "NM_FIO" to fio).map { (column, value) ->
            JsonObject().apply {
                addProperty("nm_crm_attr", column)
                addProperty("vl_attribute", value)
            }
        })
    }

    /** Registers an appeal of the account `nn_ls` (none for a provider that needs none) on the theme; the theme's required fields must be filled. */
    private fun sendQuestion(call: Call): JsonObject {
        val service = service(call, call.field("id_crm_service"))
        val provider = crmProvider(call, service.get("kd_provider").asInt)
        if (provider?.get("id_crm_provider")?.asInt != call.field("id_crm_provider").toInt()) throw Fail(400, "Тема другого поставщика")
        val account = accounts(call).firstOrNull { it.str("nn_ls") == call.field("nn_ls") && it.get("kd_provider") == service.get("kd_provider") }
            ?: if (call.field("nn_ls").isEmpty() && provider?.get("pr_ls_less")?.asBoolean == true) null
            else throw Fail(404, "Лицевой счёт не найден: ${call.field("nn_ls")}")
        val info = JsonParser.parseString(call.field("service_info")).asJsonObject
        service.getAsJsonArray("attributes").objects()
            .firstOrNull { it.get("pr_required").asBoolean && info.get(it.str("nm_column_name"))?.toString().orEmpty().trim('"').isBlank() }
            ?.let { throw Fail(400, "Не заполнено поле «${it.str("nm_attribute")}»") }
        val appeals = questions(call).getAsJsonArray("appeals")
        val id = appeals.objects().maxOf { it.get("id_service").asLong } + 1
        val date = now().format(dateFormat)
        appeals.add(JsonObject().apply {
            account?.let { add("id_service_ls", it.get("id_service")) }
            addProperty("id_service", id)
            addProperty("id_contact", id)
            add("nm_service", service.get("nm_crm_service"))
            addProperty("nm_service_status", "Зарегистрировано")
            addProperty("dt_service_status", date)
            addProperty("dt_create", date)
            addProperty("pr_need_svc_quality_info", false)
            addProperty("vl_question", info.entrySet().joinToString("\n") { (_, value) -> value.toString().trim('"') })
            add("service_info", info)
            add("vl_docs", appealDocs(call, keepFiles(call, call.field("vl_docs"))))
            add("vl_messages", JsonArray())
        })
        return Envelope.ok(JsonObject().apply { addProperty("nm_result", "Обращение № $id зарегистрировано") })
    }

    /** The account's appeals created between dt_st and dt_en. */
    private fun getCrmServiceHistory(call: Call): JsonObject {
        val idService = call.field("id_service").toLong()
        account(call, idService)
        val zone = ZoneId.systemDefault()
        val from = OffsetDateTime.parse(call.field("dt_st"), periodFormat).atZoneSameInstant(zone).toLocalDateTime()
        val till = OffsetDateTime.parse(call.field("dt_en"), periodFormat).atZoneSameInstant(zone).toLocalDateTime()
        val found = appeals(call, idService).filter { LocalDateTime.parse(it.str("dt_create"), dateFormat) in from..till }
            .sortedByDescending { it.str("dt_create") }
            .map { appeal -> appeal.deepCopy().apply { listOf("id_service_ls", "service_info").forEach { remove(it) } } }
        return Envelope.ok(JsonObject().apply { add("vl_service", JsonArray().apply { found.forEach(::add) }) })
    }

    /** Marks the message `id_message` of the appeal `id_service` read. */
    private fun getCrmSetMsgReaded(call: Call): JsonObject {
        val id = call.field("id_message").toLong()
        val message = userAppeal(call).getAsJsonArray("vl_messages").objects().firstOrNull { it.get("id_message").asLong == id }
            ?: throw Fail(404, "Сообщение не найдено: $id")
        message.addProperty("dt_read", now().format(dateFormat))
        return Envelope.result(0, "")
    }

    /** A file of the appeal `id_service`, base64 in vl_file. */
    private fun getCrmGetFile(call: Call): JsonObject {
        val appeal = userAppeal(call)
        val idDoc = call.field("id_doc").toLong()
        val idFile = call.field("id_file").toLong()
        val docs = appeal.getAsJsonArray("vl_docs").objects() + appeal.getAsJsonArray("vl_messages").objects().flatMap { it.getAsJsonArray("vl_docs")?.objects().orEmpty() }
        docs.firstOrNull { doc -> doc.get("id_doc").asLong == idDoc && doc.getAsJsonArray("vl_files").objects().any { it.get("id_file").asLong == idFile } }
            ?: throw Fail(404, "Файл не найден: $idFile")
        val file = questions(call).getAsJsonArray("files").objects().first { it.get("id_file").asLong == idFile }
        return Envelope.ok(JsonObject().apply { add("vl_file", file.get("vl_file")) })
    }

    /** The link of the rating form for the answered appeal; the form returns to nm_back_url with its result. */
    private fun getCrmGetQualityControlFrame(call: Call): JsonObject {
        account(call, call.field("id_service").toLong())
        val id = call.field("crm_id_service").toLong()
        val appeal = appeals(call, call.field("id_service").toLong()).firstOrNull { it.get("id_service").asLong == id }
            ?: throw Fail(404, "Обращение не найдено: $id")
        if (!appeal.get("pr_need_svc_quality_info").asBoolean) return Envelope.ok()
        return Envelope.ok(JsonObject().apply {
            addProperty("nm_link", "${questions(call).str("quality_url")}?id=$id&contact=${call.field("crm_id_contact")}")
        })
    }

    /** The text for the result the rating form returned. */
    private fun getQARedirect(call: Call): JsonObject {
        call.user()
        val result = call.field("result")
        val redirect = questions(call).getAsJsonArray("redirects").objects().firstOrNull { it.str("result") == result }
            ?: return Envelope.ok()
        return Envelope.result(redirect.get("kd_result").asInt, redirect.str("nm_result").orEmpty())
    }

    private fun uploads(call: Call) = questions(call).getAsJsonArray("uploads")

    /** Keeps the file of the multipart part `vl_doc` for the user of the `session` URL parameter, under a new id_file. */
    private fun upload(call: Call): JsonObject {
        val user = call.store.userBySession(call.params["session"].orEmpty()) ?: throw Fail(201, "Сессия истекла")
        val (name, content) = DordatixQueries.filePart(call, "vl_doc")
        val id = questions(call).get("next_id").asLong
        questions(call).addProperty("next_id", id + 1)
        return JsonObject().apply {
            addProperty("id_file", id)
            add("id_profile", user.get("id_profile"))
            addProperty("nm_file", name)
            addProperty("vl_file", Base64.getEncoder().encodeToString(content))
        }.also { uploads(call).add(it) }
    }

    /** A file for a CRM question or a services-2.0 order: its id. */
    private fun uploadFile(call: Call): JsonObject = Envelope.ok(JsonObject().apply { add("id", upload(call).get("id_file")) })

    /** A file for a question by e-mail: its id and name. */
    private fun uploadFileEmailRequest(call: Call): JsonObject {
        val file = upload(call)
        return Envelope.ok(JsonObject().apply { add("vl_doc", file.get("id_file")); add("vl_doc_name", file.get("nm_file")) })
    }

    /** The session user's uploaded file [id] that no question or order has taken yet. */
    private fun ownUpload(call: Call, id: Long): JsonObject =
        uploads(call).objects().firstOrNull { it.get("id_file").asLong == id && it.get("id_profile") == call.user().get("id_profile") }
            ?: throw Fail(404, "Файл не найден: $id")

    /** Drops the uploaded file `id_file`. */
    private fun deleteFile(call: Call): JsonObject {
        uploads(call).remove(ownUpload(call, call.field("id_file").toLong()))
        return Envelope.result(0, "Файл удалён")
    }

    /**
     * Moves the uploaded files that [docs] (a request's vl_docs, JSON) names by [key] to the stored files, where they
     * are read from; the list as sent.
     */
    internal fun keepFiles(call: Call, docs: String, key: String = "id_file"): JsonArray {
        val named = JsonParser.parseString(docs).asJsonArray
        named.objects().map { ownUpload(call, it.get(key).asLong) }.forEach { upload ->
            uploads(call).remove(upload)
            questions(call).getAsJsonArray("files").add(JsonObject().apply { add("id_file", upload.get("id_file")); add("vl_file", upload.get("vl_file")) })
        }
        return named
    }

    /** The appeal's documents, one a document type, with the files (id_doc_type, id_file, nm_file) sent for it. */
    private fun appealDocs(call: Call, files: JsonArray) = JsonArray().apply {
        files.objects().groupBy { it.get("id_doc_type") }.forEach { (type, sent) ->
            val id = questions(call).get("next_id").asLong
            questions(call).addProperty("next_id", id + 1)
            add(JsonObject().apply {
                addProperty("id_doc", id)
                add("id_doc_type", type)
                add("vl_files", JsonArray().apply { sent.forEach { file -> add(JsonObject().apply { add("id_file", file.get("id_file")); add("nm_file", file.get("nm_file")) }) } })
            })
        }
    }
}
