// Stands in for the portal's database: the state behind the stand-in backend, seeded from seed.json and
// changed by the app's writes.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

class Store(val root: JsonObject) {

    /** session -> id_profile */
    private val sessions = HashMap<String, Int>()

    val settings: JsonObject get() = root.getAsJsonObject("system_settings")
    val auth: JsonObject get() = root.getAsJsonObject("auth")
    val registration: JsonObject get() = root.getAsJsonObject("registration")
    val users: List<JsonObject> get() = root.getAsJsonArray("users").map { it.asJsonObject }

    /** The oldest app version (the requests' api_ver) that may still sign in; older ones are told to update. */
    var minApiVersion = 0

    /** Texts "sent" by SMS: objects with nn_phone and vl_text. */
    val sms: JsonArray get() = root.getAsJsonArray("sms")

    /** A user by login, e-mail (any case) or phone (digits only, a leading 8 read as 7). */
    fun userByLogin(login: String): JsonObject? {
        val text = login.trim()
        val phone = text.filter { it.isDigit() }.replaceFirst(Regex("^8(?=\\d{10}$)"), "7")
        return users.firstOrNull { user ->
            user.str("nm_login").equals(text, ignoreCase = true) ||
                user.str("nm_email").equals(text, ignoreCase = true) ||
                (phone.length == 11 && user.str("nn_phone") == phone)
        }
    }

    fun userById(id: Int): JsonObject? = users.firstOrNull { it.get("id_profile").asInt == id }

    fun openSession(user: JsonObject): String =
        UUID.randomUUID().toString().replace("-", "").also { sessions[it] = user.get("id_profile").asInt }

    fun userBySession(session: String): JsonObject? = sessions[session]?.let(::userById)

    fun closeSession(session: String) {
        sessions.remove(session)
    }

    fun addUser(user: JsonObject): JsonObject {
        user.addProperty("id_profile", users.maxOf { it.get("id_profile").asInt } + 1)
        root.getAsJsonArray("users").add(user)
        return user
    }
}

fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString
