// Stands in for the portal's notice queries: the notices of the signed-in user's accounts and contracts (read and
// unread, with their actions), the reader's marks and actions, the push tokens it keeps per user and device, and
// the notice routine that delivers the user's due notices.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object NotificationQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["getLSNotifications"] = { call -> notices(call, "accounts") }
        handlers["getContractNotifications"] = { call -> notices(call, "contracts") }
        handlers["getContractNoticeCount"] = ::getContractNoticeCount
        handlers["getMultiNoteNotificationHeader"] = ::getMultiNoteNotificationHeader
        handlers["sendBannerShown"] = ::sendBannerShown
        handlers["setNotificationDate"] = ::setNotificationDate
        handlers["setLsSubscrEmail"] = ::setLsSubscrEmail
        handlers["savePushToken"] = ::savePushToken
        handlers["saveProfilePushToken"] = ::saveProfilePushToken
        handlers["noticeRoutine"] = ::noticeRoutine
    }

    private fun JsonArray.objects() = map { it.asJsonObject }

    /** The dates the app sends as a period's bounds. */
    private val bound = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

    /** The session user's account or contract `id_service` (either list when [key] is null). */
    private fun item(call: Call, key: String?): JsonObject {
        val id = call.field("id_service").toInt()
        val user = call.user()
        return (key?.let { listOf(it) } ?: listOf("accounts", "contracts"))
            .flatMap { user.getAsJsonArray(it).objects() }
            .firstOrNull { it.get("id_service").asInt == id } ?: throw Fail(404, "Не найден: $id")
    }

    private fun unread(item: JsonObject) = item.getAsJsonArray("notifications").objects().filter { !it.get("pr_readed").asBoolean }

    /** A notice's date: nn_days_ago days before today. */
    private fun date(notice: JsonObject) = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(notice.get("nn_days_ago").asLong))

    /** The notices of the account or contract, newest first; within dt_st..dt_en when the app gives a period. */
    private fun notices(call: Call, key: String): JsonObject {
        val from = call.opt("dt_st")?.let(bound::parse)
        val to = call.opt("dt_en")?.let(bound::parse)
        return Envelope.ok(item(call, key).getAsJsonArray("notifications").objects()
            .filter { notice -> date(notice).let { (from == null || !it.before(from)) && (to == null || !it.after(to)) } }
            .sortedBy { it.get("nn_days_ago").asInt }
            .map { notice ->
                notice.deepCopy().apply {
                    remove("nn_days_ago")
                    remove("events")
                    addProperty("dt_notice", SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date(notice)))
                }
            })
    }

    private fun getContractNoticeCount(call: Call): JsonObject = Envelope.ok(JsonObject().apply {
        addProperty("cnt_notice", unread(item(call, "contracts")).size)
    })

    /** The heading over the contract's unread notices: critical when one of them is. */
    private fun getMultiNoteNotificationHeader(call: Call): JsonObject {
        val unread = unread(item(call, "contracts"))
        return Envelope.ok(JsonObject().apply {
            addProperty("pr_critical", unread.any { it.get("pr_critical")?.asBoolean == true })
            addProperty("nm_title", "Непрочитанных уведомлений: ${unread.size}")
        })
    }

    /** The user's notice [id], in any of the user's accounts and contracts. */
    private fun notice(call: Call, id: String): JsonObject? = listOf("accounts", "contracts")
        .flatMap { call.user().getAsJsonArray(it).objects() }
        .flatMap { it.getAsJsonArray("notifications").objects() }
        .firstOrNull { it.get("id_notice").asString == id }

    /** Marks the notice read; an id of no notice is an ad banner, kept as shown. */
    private fun sendBannerShown(call: Call): JsonObject {
        val id = call.field("id_notice")
        val notice = notice(call, id)
        if (notice != null) {
            notice.addProperty("pr_readed", true)
        } else {
            val shown = call.user().getAsJsonArray("banners_shown") ?: JsonArray().also { call.user().add("banners_shown", it) }
            shown.add(id)
        }
        return Envelope.result(1, "Показано")
    }

    /** Records the action the reader took on the notice. */
    private fun setNotificationDate(call: Call): JsonObject {
        val notice = notice(call, call.field("id_notice")) ?: throw Fail(404, "Уведомление не найдено")
        val events = notice.getAsJsonArray("events") ?: JsonArray().also { notice.add("events", it) }
        events.add(call.field("kd_event_action").toInt())
        return Envelope.result(1, "Действие сохранено")
    }

    /** Subscribes the account to its notices by e-mail, to the user's address. */
    private fun setLsSubscrEmail(call: Call): JsonObject {
        val account = item(call, null)
        val email = call.user().str("nm_email") ?: throw Fail(400, "В профиле не указан e-mail")
        account.addProperty("pr_subscr_email", true)
        return Envelope.ok(JsonObject().apply {
            add("id_service", account.get("id_service"))
            addProperty("nm_email", email)
            addProperty("pr_subscr", true)
            addProperty("nm_result", "Уведомления будут приходить на $email")
        })
    }

    private fun addToken(tokens: JsonArray, token: String) {
        if (!tokens.contains(JsonPrimitive(token))) tokens.add(token)
    }

    /** A device's token before sign-in (no session): kept for the device; with a session, for its user. */
    private fun savePushToken(call: Call): JsonObject {
        val token = call.field("vl_token").ifEmpty { throw Fail(400, "Пустой токен") }
        val user = call.opt("session")?.let(call.store::userBySession)
        addToken(user?.getAsJsonArray("push_tokens") ?: call.store.root.getAsJsonArray("push_devices"), token)
        return Envelope.result(1, "Токен сохранён")
    }

    private fun saveProfilePushToken(call: Call): JsonObject {
        val token = call.field("vl_token").ifEmpty { throw Fail(400, "Пустой токен") }
        addToken(call.user().getAsJsonArray("push_tokens"), token)
        return Envelope.result(1, "Токен сохранён")
    }

    /** Delivers the user's due notices to their accounts and contracts, dated today. */
    private fun noticeRoutine(call: Call): JsonObject {
        val user = call.user()
        val due = user.getAsJsonArray("notices_due") ?: JsonArray()
        due.objects().forEach { notice ->
            val id = notice.get("id_service").asInt
            listOf("accounts", "contracts").flatMap { user.getAsJsonArray(it).objects() }
                .firstOrNull { it.get("id_service").asInt == id }
                ?.getAsJsonArray("notifications")?.add(notice.deepCopy().apply { addProperty("nn_days_ago", 0) })
        }
        user.add("notices_due", JsonArray())
        return Envelope.result(1, "Отправлено уведомлений: ${due.size()}")
    }
}
