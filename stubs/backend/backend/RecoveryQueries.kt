// Stands in for the portal's password-restore and phone-code queries (the app's VerificationService and
// ProfileService.requestCodeOnSms): codes "sent" by SMS go to the store's sms list, letters to its mail list.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import kotlin.random.Random

object RecoveryQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["sendSmsPaswChange"] = ::sendSmsPaswChange
        handlers["phonePasswordChange"] = ::phonePasswordChange
        handlers["passwordChangeOnEmail"] = ::passwordChangeOnEmail
        handlers["getNeedPhoneConfirm"] = ::getNeedPhoneConfirm
        handlers["requestCodeOnSms"] = ::requestCodeOnSms
        handlers["phoneConfirmCodeSend"] = ::phoneConfirmCodeSend
        handlers["sendSmsPhoneChange"] = ::sendSmsPhoneChange
        handlers["sendPhoneChangeCode"] = ::sendPhoneChangeCode
    }

    /** Sends a password-restore code to the phone of `login`'s user. */
    private fun sendSmsPaswChange(call: Call): JsonObject {
        val user = call.store.userByLogin(call.field("login")) ?: return notFound()
        val phone = user.str("nn_phone")!!
        user.addProperty("restore_code", sendCode(call, phone, "Код для восстановления пароля"))
        return Envelope.result(1, "Код отправлен на номер ${masked(phone)}")
    }

    /** Sets the new `password` of `login`'s user when `redirect_uri` holds the restore code sent to the user. */
    private fun phonePasswordChange(call: Call): JsonObject {
        val user = call.store.userByLogin(call.field("login")) ?: return notFound()
        val code = user.str("restore_code")
        if (code == null || code != call.field("redirect_uri")) return wrongCode()
        val password = call.opt("password").orEmpty()
        if (password.isEmpty()) return Envelope.result(5, "Не задан новый пароль")
        user.addProperty("nm_password", password)
        user.remove("restore_code")
        return Envelope.result(1, "Пароль изменён. Войдите с новым паролем")
    }

    /** Sends a letter with a password-reset link to `nm_email`. */
    private fun passwordChangeOnEmail(call: Call): JsonObject {
        val email = call.field("nm_email").trim()
        val user = call.store.userByLogin(email)?.takeIf { it.str("nm_email").equals(email, ignoreCase = true) }
            ?: throw Fail(4, "Пользователь с таким e-mail не найден")
        val token = UUID.randomUUID().toString().replace("-", "")
        user.addProperty("reset_token", token)
        mail(call).add(JsonObject().apply {
            addProperty("nm_email", user.str("nm_email"))
            addProperty("vl_text", "Ссылка для смены пароля: ${call.store.settings.str("LKK_MAIN_URL")}/restore?token=$token")
        })
        return Envelope.result(1, "Письмо со ссылкой для смены пароля отправлено на ${user.str("nm_email")}")
    }

    private fun getNeedPhoneConfirm(call: Call): JsonObject {
        val user = call.user()
        return Envelope.ok(JsonObject().apply { addProperty("pr_need_phone_confirm", !user.get("pr_phone_confirmed").asBoolean) })
    }

    /**
     * Sends a code confirming a phone: the user is `login`'s (or `id_user`'s), the phone `nn_phone` (or `nm_phone`),
     * else the user's own.
     */
    private fun requestCodeOnSms(call: Call): JsonObject {
        val user = call.opt("login")?.let { call.store.userByLogin(it) }
            ?: call.opt("id_user")?.toIntOrNull()?.let { call.store.userById(it) }
            ?: return notFound()
        val phone = digits(call.opt("nn_phone") ?: call.opt("nm_phone")).ifEmpty { user.str("nn_phone")!! }
        if (phone.length != 11) return Envelope.result(5, "Неверный номер телефона")
        user.addProperty("confirm_phone", phone)
        user.addProperty("confirm_code", sendCode(call, phone, "Код подтверждения телефона"))
        return Envelope.result(1, "Код отправлен на номер ${masked(phone)}")
    }

    /** Confirms the phone the code went to, when `code` is the code sent for `id_profile`'s user. */
    private fun phoneConfirmCodeSend(call: Call): JsonObject {
        val user = call.field("id_profile").toIntOrNull()?.let { call.store.userById(it) } ?: return notFound()
        val code = user.str("confirm_code")
        if (code == null || code != call.field("code")) return wrongCode()
        user.addProperty("nn_phone", user.str("confirm_phone"))
        user.addProperty("pr_phone_confirmed", true)
        user.remove("confirm_code")
        user.remove("confirm_phone")
        return Envelope.result(1, "Номер телефона подтверждён")
    }

    /** Sends a code to the new phone `nn_phone` (the user's own when left out) of the session's user. */
    private fun sendSmsPhoneChange(call: Call): JsonObject {
        val user = call.user()
        val phone = digits(call.opt("nn_phone")).ifEmpty { user.str("nn_phone")!! }
        if (phone.length != 11) return Envelope.result(5, "Неверный номер телефона")
        val owner = call.store.userByLogin(phone)
        if (owner != null && owner !== user) return Envelope.result(6, "Номер уже используется другим пользователем")
        user.addProperty("change_phone", phone)
        user.addProperty("change_code", sendCode(call, phone, "Код для смены номера телефона"))
        return Envelope.result(1, "Код отправлен на номер ${masked(phone)}")
    }

    /** Sets the new phone of the session's user when `code` is the code sent to it (for changing or confirming it). */
    private fun sendPhoneChangeCode(call: Call): JsonObject {
        val user = call.user()
        val sent = listOf("change", "confirm").firstOrNull { user.str("${it}_code") == call.field("code") } ?: return wrongCode()
        user.addProperty("nn_phone", user.str("${sent}_phone"))
        user.addProperty("pr_phone_confirmed", true)
        user.remove("${sent}_code")
        user.remove("${sent}_phone")
        return Envelope.result(1, "Номер телефона изменён")
    }

    /** With PROVIDER_REG_TYPE PHONE a new user's phone is confirmed by a code, sent on registering. */
    fun sendRegistrationCode(call: Call, user: JsonObject) {
        if (call.store.settings.str("PROVIDER_REG_TYPE") != "PHONE") return
        val phone = digits(user.str("nn_phone"))
        user.addProperty("confirm_phone", phone)
        user.addProperty("confirm_code", sendCode(call, phone, "Код подтверждения телефона"))
    }

    /** Makes a code of SUOP_CODE_LENGTH digits and "sends" it to [phone]. */
    private fun sendCode(call: Call, phone: String, text: String): String {
        val length = call.store.settings.get("SUOP_CODE_LENGTH").asInt
        val code = (1..length).joinToString("") { Random.nextInt(10).toString() }
        call.store.sms.add(JsonObject().apply {
            addProperty("nn_phone", phone)
            addProperty("vl_text", "$text: $code")
        })
        return code
    }

    /** Letters "sent" by e-mail: objects with nm_email and vl_text. */
    private fun mail(call: Call): JsonArray =
        call.store.root.getAsJsonArray("mail") ?: JsonArray().also { call.store.root.add("mail", it) }

    private fun digits(phone: String?) = phone.orEmpty().filter { it.isDigit() }.replaceFirst(Regex("^8(?=\\d{10}$)"), "7")

    private fun masked(phone: String) = "+7 *** ***-${phone.takeLast(4).chunked(2).joinToString("-")}"

    private fun notFound() = Envelope.result(4, "Пользователь не найден")

    private fun wrongCode() = Envelope.result(7, "Неверный код")
}
