// Stands in for the portal's start, sign-in and registration queries (the app's AuthApi).
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.random.Random

object AuthQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["GetSysSettings"] = ::getSysSettings
        handlers["GetAuthElements"] = ::getAuthElements
        handlers["GetAuthElementsDtCache"] = ::getAuthElementsDtCache
        handlers["auth"] = ::auth
        handlers["Init"] = ::init
        handlers["ProfileExit"] = ::profileExit
        handlers["SendSmsOnetimePsw"] = ::sendSmsOnetimePsw
        handlers["SetAgreement"] = ::setAgreement
        handlers["GetRegistrationElements"] = ::getRegistrationElements
        handlers["GetRegistrationElementsDtCache"] = ::getRegistrationElementsDtCache
        handlers["GetRegistrationAttributes"] = ::getRegistrationAttributes
        handlers["ProfileRegistration"] = ::profileRegistration
        handlers["getEmptyFieldsElements"] = ::getEmptyFieldsElements
        handlers["getEmptyFieldsAttributes"] = ::getEmptyFieldsAttributes
        handlers["getEmptyFieldsAttributesEvent"] = ::getEmptyFieldsAttributes
        handlers["fillEmptyProfileFields"] = ::fillEmptyProfileFields
    }

    private fun getSysSettings(call: Call): JsonObject =
        Envelope.ok(JsonObject().apply { add("system_settings", call.store.settings.deepCopy()) })

    private fun getAuthElements(call: Call): JsonObject = Envelope.ok(JsonObject().apply {
        add("elements", call.store.auth.getAsJsonArray("elements").deepCopy())
        add("disabled_elements", call.store.auth.getAsJsonArray("disabled_elements").deepCopy())
    })

    private fun getAuthElementsDtCache(call: Call): JsonObject = dtChange(call.store.auth)

    private fun dtChange(section: JsonObject): JsonObject =
        Envelope.ok(JsonObject().apply { addProperty("dt_change", section.str("dt_change")) })

    /**
     * Sign-in with `login` and `password` (the password or the last one-time password sent by SMS). Answers the
     * session with kd_result 0, or 233 while the user agreement is not accepted; 3 for a wrong pair; 192 (with a
     * token for filling them, no session) while required profile fields are empty. An app older than the store's
     * minApiVersion is told to update (err_code 302).
     */
    private fun auth(call: Call): JsonObject {
        if ((call.opt("api_ver")?.toIntOrNull() ?: 0) < call.store.minApiVersion) {
            throw Fail(302, "Эта версия приложения устарела. Обновите приложение, чтобы войти.")
        }
        val user = call.store.userByLogin(call.field("login"))
        val psw = call.field("password")
        if (user == null || (psw != user.str("nm_password") && psw != user.str("onetime_psw"))) {
            return Envelope.result(3, "Неверный логин или пароль")
        }
        user.remove("onetime_psw")
        val session = call.store.openSession(user)
        if (emptyFields(call, user).any { it.get("pr_required").asBoolean }) {
            return Envelope.result(192, "Заполните обязательные поля профиля", JsonObject().apply {
                addProperty("id_profile", user.get("id_profile").asInt)
                addProperty("new_token", session)
            })
        }
        val agreed = user.get("pr_agreement").asBoolean
        val row = JsonObject().apply {
            addProperty("session", session)
            addProperty("id_profile", user.get("id_profile").asInt)
            addProperty("new_token", session)
            addProperty("nm_email", user.str("nm_email"))
            addProperty("nn_phone", user.str("nn_phone"))
        }
        return if (agreed) Envelope.result(0, "", row) else Envelope.result(233, "Примите пользовательское соглашение", row, success = true)
    }

    /** The profile of the session's user. */
    private fun init(call: Call): JsonObject {
        val user = call.user()
        return Envelope.result(0, "", JsonObject().apply {
            for (key in listOf("id_profile", "nm_last", "nm_first", "nm_middle", "nm_email", "nn_phone", "pr_phone_confirmed")) {
                add(key, user.get(key))
            }
        })
    }

    /** Ends the session and forgets the device's push token `vl_token`. */
    private fun profileExit(call: Call): JsonObject {
        val user = call.user()
        val token = call.opt("vl_token")
        user.getAsJsonArray("push_tokens").removeAll { it.asString == token }
        call.store.closeSession(call.field("session"))
        return Envelope.result(1, "Вы вышли из личного кабинета")
    }

    /** Makes a one-time password for `login`'s user and "sends" it by SMS (kept in the store's sms list). */
    private fun sendSmsOnetimePsw(call: Call): JsonObject {
        val user = call.store.userByLogin(call.field("login")) ?: return Envelope.result(4, "Пользователь не найден")
        val length = call.store.settings.get("SUOP_CODE_LENGTH").asInt
        val code = (1..length).joinToString("") { Random.nextInt(10).toString() }
        user.addProperty("onetime_psw", code)
        val phone = user.str("nn_phone")!!
        call.store.sms.add(JsonObject().apply {
            addProperty("nn_phone", phone)
            addProperty("vl_text", "Одноразовый пароль: $code")
        })
        return Envelope.result(1, "Пароль отправлен на номер +7 *** ***-${phone.takeLast(4).chunked(2).joinToString("-")}")
    }

    private fun setAgreement(call: Call): JsonObject {
        val user = call.store.userById(call.field("id_profile").toInt()) ?: return Envelope.result(4, "Пользователь не найден")
        user.addProperty("pr_agreement", true)
        return Envelope.result(1, "Соглашение принято")
    }

    /** The profile attributes (seed's empty_fields) whose column the user has left empty. */
    private fun emptyFields(call: Call, user: JsonObject): List<JsonObject> =
        call.store.root.getAsJsonObject("empty_fields").getAsJsonArray("attributes").map { it.asJsonObject }
            .filter { user.str(it.str("nm_column")!!.lowercase()).isNullOrBlank() }

    /** Texts of the fill-profile form and of the user agreement (element 238). */
    private fun getEmptyFieldsElements(call: Call): JsonObject = Envelope.ok(JsonObject().apply {
        add("elements", call.store.root.getAsJsonObject("empty_fields").getAsJsonArray("elements").deepCopy())
    })

    /** The user's empty fields: asked at sign-in, and (as getEmptyFieldsAttributesEvent) by a notice's fill-in action. */
    private fun getEmptyFieldsAttributes(call: Call): JsonObject {
        val user = call.store.userById(call.field("id_profile").toInt()) ?: return Envelope.result(4, "Пользователь не найден")
        return Envelope.ok(JsonObject().apply {
            add("attributes", JsonArray().apply { emptyFields(call, user).forEach { add(it.deepCopy()) } })
        })
    }

    /**
     * Saves the `attributes` (JSON list of nm_column and vl_attribute) to the profile of the token `id_profile`
     * that sign-in answered with 192; a required one left empty is answered with kd_result 5.
     */
    private fun fillEmptyProfileFields(call: Call): JsonObject {
        val user = call.store.userBySession(call.field("id_profile")) ?: throw Fail(201, "Сессия истекла")
        val values = JsonParser.parseString(call.field("attributes")).asJsonArray.map { it.asJsonObject }
            .associate { it.str("nm_column")!!.lowercase() to it.str("vl_attribute").orEmpty().trim() }
        val missing = emptyFields(call, user).firstOrNull { it.get("pr_required").asBoolean && values[it.str("nm_column")!!.lowercase()].isNullOrEmpty() }
        if (missing != null) return Envelope.result(5, "Поле \"${missing.str("nm_attribute")}\" не заполнено", success = false)
        values.forEach { (column, value) -> if (user.has(column)) user.addProperty(column, value) }
        return Envelope.result(1, "Данные профиля сохранены")
    }

    private fun getRegistrationElements(call: Call): JsonObject = Envelope.ok(JsonObject().apply {
        add("elements", call.store.registration.getAsJsonArray("elements").deepCopy())
    })

    private fun getRegistrationElementsDtCache(call: Call): JsonObject = dtChange(call.store.registration)

    private fun getRegistrationAttributes(call: Call): JsonObject = Envelope.ok(JsonObject().apply {
        add("attributes", call.store.registration.getAsJsonArray("attributes").deepCopy())
    })

    /**
     * Registers a user from the fields named by the registration attributes' nm_column. A missing required
     * field, an e-mail or phone already in use is answered with its kd_result.
     */
    private fun profileRegistration(call: Call): JsonObject {
        val user = JsonObject()
        for (attribute in call.store.registration.getAsJsonArray("attributes").map { it.asJsonObject }) {
            val column = attribute.str("nm_column")!!
            val value = call.opt(column)?.trim().orEmpty()
            if (value.isEmpty() && attribute.get("pr_required").asBoolean) {
                return Envelope.result(5, "Поле \"${attribute.str("nm_attribute")}\" не заполнено")
            }
            user.addProperty(column, value)
        }
        if (call.store.userByLogin(user.str("nm_email")!!) != null || call.store.userByLogin(user.str("nn_phone")!!) != null) {
            return Envelope.result(6, "Пользователь с таким e-mail или телефоном уже зарегистрирован")
        }
        user.addProperty("pr_agreement", true)
        user.addProperty("pr_phone_confirmed", false)
        user.add("push_tokens", JsonArray())
        user.add("accounts", JsonArray())
        user.add("contracts", JsonArray())
        call.store.addUser(user)
        RecoveryQueries.sendRegistrationCode(call, user)
        return Envelope.result(1, "Регистрация завершена. Войдите с вашим e-mail и паролем", JsonObject().apply {
            addProperty("id_profile", user.get("id_profile").asInt)
        })
    }
}
