// Stands in for the portal's external sign-in queries (the app's AuthApi Lorlavan* calls): the portal exchanges
// codes and tokens with the sign-in service (LorlavanService) and links its people to the portal's users.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

object LorlavanQueries {

    /** Profile fields the sign-in service shares with the portal, with the names the app shows. */
    private val fields = linkedMapOf(
        "nm_last" to "Фамилия", "nm_first" to "Имя", "nm_middle" to "Отчество", "nm_email" to "E-mail", "nn_phone" to "Телефон"
    )

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["LorlavanRegistration"] = ::registration
        handlers["LorlavanMarkers"] = ::markers
        handlers["LorlavanLinkMarkers"] = ::linkMarkers
        handlers["CheckLorlavanProfile"] = ::checkProfile
        handlers["LorlavanProfile"] = ::profile
        handlers["LorlavanAuth"] = ::auth
        handlers["LorlavanCheckDiff"] = ::checkDiff
        handlers["LorlavanUpdateUser"] = ::updateUser
        handlers["LorlavanResetUser"] = ::resetUser
        handlers["LorlavanRegUser"] = ::regUser
        handlers["LorlavanLinkUser"] = ::linkUser
        handlers["LorlavanLogout"] = ::logout
    }

    private fun registration(call: Call): JsonObject = Envelope.ok(LorlavanService.client(call.store).deepCopy())

    /** Tokens for the one-time `code` the sign-in service sent the person back with. */
    private fun markers(call: Call): JsonObject = tokens(call, call.field("code"))

    private fun linkMarkers(call: Call): JsonObject {
        call.user()
        return tokens(call, call.field("code"))
    }

    private fun tokens(call: Call, code: String): JsonObject {
        val token = LorlavanService.exchange(call.store, code) ?: throw Fail(11, "Код авторизации недействителен")
        return Envelope.ok(JsonObject().apply {
            addProperty("access_token", token)
            addProperty("refresh_token", null as String?)
        })
    }

    /**
     * What the app does next with the person of `access_token`: 0 sign in (linked to a user), 1 connect or register
     * an account, 2 bind the user with the same e-mail or phone (login_lkk), 3 call the call centre (the person's
     * account at the service is not confirmed). vl_profile names the person in the later queries.
     */
    private fun checkProfile(call: Call): JsonObject {
        val person = LorlavanService.personByToken(call.store, call.field("access_token"))
            ?: throw Fail(12, "Сессия внешней авторизации истекла")
        val sub = person.str("sub")!!
        val linked = call.store.users.firstOrNull { it.str("lorlavan_sub") == sub }
        val same = call.store.users.firstOrNull { user ->
            user.str("nm_email").equals(person.str("nm_email"), ignoreCase = true) || user.str("nn_phone") == person.str("nn_phone")
        }
        val (action, login) = when {
            person.get("pr_confirmed")?.asBoolean == false -> 3 to null
            linked != null -> 0 to linked.str("nm_login")
            same != null -> 2 to same.str("nm_email")
            else -> 1 to null
        }
        val handle = UUID.randomUUID().toString().replace("-", "")
        profiles(call).addProperty(handle, sub)
        return Envelope.ok(JsonObject().apply {
            addProperty("nn_action", action)
            addProperty("login_lkk", login)
            addProperty("vl_profile", handle)
        })
    }

    /** A fresh access token of the person `vl_profile` names (the app checks the person again at start). */
    private fun profile(call: Call): JsonObject =
        Envelope.ok(JsonObject().apply { addProperty("access_token", LorlavanService.token(call.store, person(call).str("sub")!!)) })

    /** Signs in the user linked to the person `vl_profile` names. */
    private fun auth(call: Call): JsonObject {
        val sub = person(call).str("sub")
        val user = call.store.users.firstOrNull { it.str("lorlavan_sub") == sub } ?: return Envelope.result(13, "Учётная запись не привязана")
        val session = call.store.openSession(user)
        return Envelope.result(0, "", JsonObject().apply {
            addProperty("session", session)
            addProperty("id_profile", user.get("id_profile").asInt)
            addProperty("new_token", session)
            addProperty("nm_email", user.str("nm_email"))
            addProperty("nn_phone", user.str("nn_phone"))
        })
    }

    /** The fields in which the person `vl_profile` names differs from the session's user (vl_param: nm_param, nm_value). */
    private fun checkDiff(call: Call): JsonObject {
        val user = call.user()
        val person = person(call)
        val params = JsonArray()
        if (user.get("lorlavan_synced")?.asBoolean != true) {
            for ((key, name) in fields) {
                if (person.str(key).orEmpty() != user.str(key).orEmpty()) params.add(JsonObject().apply {
                    addProperty("nm_param", name)
                    addProperty("nm_value", person.str(key))
                })
            }
        }
        return Envelope.ok(JsonObject().apply { add("vl_param", params) })
    }

    /** Takes the person's fields into the session's user. */
    private fun updateUser(call: Call): JsonObject {
        val user = call.user()
        val person = person(call)
        for (key in fields.keys) user.addProperty(key, person.str(key))
        return rowResult(1, "Данные профиля обновлены")
    }

    /** Keeps the user's own fields: the differences are not offered again. */
    private fun resetUser(call: Call): JsonObject {
        call.user().addProperty("lorlavan_synced", true)
        return rowResult(1, "Данные профиля сохранены")
    }

    /** Registers a user from the person `vl_profile` names, linked to it; `pr_subscr` is the news subscription. */
    private fun regUser(call: Call): JsonObject {
        val person = person(call)
        if (call.store.users.any { it.str("lorlavan_sub") == person.str("sub") }) return rowResult(6, "Учётная запись уже зарегистрирована")
        if (call.store.userByLogin(person.str("nm_email")!!) != null || call.store.userByLogin(person.str("nn_phone")!!) != null) {
            return rowResult(6, "Пользователь с таким e-mail или телефоном уже зарегистрирован")
        }
        val user = JsonObject()
        for (key in fields.keys) user.addProperty(key, person.str(key))
        user.addProperty("nm_login", person.str("nm_email"))
        user.addProperty("lorlavan_sub", person.str("sub"))
        user.addProperty("pr_subscr", call.field("pr_subscr").toBoolean())
        user.addProperty("pr_agreement", true)
        user.addProperty("pr_phone_confirmed", true)
        user.add("push_tokens", JsonArray())
        user.add("accounts", JsonArray())
        user.add("contracts", JsonArray())
        call.store.addUser(user)
        return rowResult(1, "Учётная запись создана")
    }

    /** Links the session's user to the person `vl_profile` names. */
    private fun linkUser(call: Call): JsonObject {
        val user = call.user()
        val sub = person(call).str("sub")
        val other = call.store.users.firstOrNull { it.str("lorlavan_sub") == sub }
        if (other != null && other !== user) return rowResult(6, "Учётная запись внешней авторизации привязана к другому пользователю")
        user.addProperty("lorlavan_sub", sub)
        return rowResult(1, "Учётная запись привязана")
    }

    /** Ends the sign-in of the session's user at the sign-in service. */
    private fun logout(call: Call): JsonObject {
        val user = call.user()
        user.str("lorlavan_sub")?.let { LorlavanService.logout(call.store, it) }
        return Envelope.result(1, "Вы вышли из внешней авторизации")
    }

    private fun profiles(call: Call): JsonObject =
        call.store.root.getAsJsonObject("lorlavan").getAsJsonObject("profiles")
            ?: JsonObject().also { call.store.root.getAsJsonObject("lorlavan").add("profiles", it) }

    private fun person(call: Call): JsonObject =
        call.opt("vl_profile")?.let { profiles(call).get(it)?.asString }?.let { LorlavanService.person(call.store, it) }
            ?: throw Fail(12, "Профиль внешней авторизации не найден")

    /** A one-row reply of the kd_result/nm_result kind these queries answer. */
    private fun rowResult(kdResult: Int, nmResult: String): JsonObject = Envelope.ok(JsonObject().apply {
        addProperty("kd_result", kdResult)
        addProperty("nm_result", nmResult)
    })
}
