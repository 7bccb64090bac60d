// Stands in for the external sign-in service ("Lorlavan"): its people (seed.json "lorlavan"), its sign-in page
// (a person signs in and is sent back to the app's redirect link with a one-time code), and the code and token
// exchange the portal's backend does with it. Its state lives in the store's "lorlavan" section.
package backend

import com.google.gson.JsonObject
import java.util.UUID

object LorlavanService {

    private fun section(store: Store): JsonObject = store.root.getAsJsonObject("lorlavan")

    private fun map(store: Store, name: String): JsonObject =
        section(store).getAsJsonObject(name) ?: JsonObject().also { section(store).add(name, it) }

    /** The app's client registration: client_id, client_secret, registration_access_token, registration_client_uri. */
    fun client(store: Store): JsonObject = section(store).getAsJsonObject("client")

    fun person(store: Store, sub: String): JsonObject? =
        section(store).getAsJsonArray("persons").map { it.asJsonObject }.firstOrNull { it.str("sub") == sub }

    /**
     * The sign-in page: [login] and [password] of a person; answers the link the browser is sent to, the app's
     * redirect link (LORLAVAN_REDIRECT_URL, or [redirectUri]) with a one-time `code`.
     */
    fun signIn(store: Store, login: String, password: String, redirectUri: String? = null): String {
        val person = section(store).getAsJsonArray("persons").map { it.asJsonObject }
            .firstOrNull { it.str("login") == login && it.str("password") == password }
            ?: throw IllegalArgumentException("Неверный логин или пароль")
        val code = newKey()
        map(store, "codes").addProperty(code, person.str("sub"))
        val target = redirectUri ?: store.settings.str("LORLAVAN_REDIRECT_URL")!!
        return "$target?code=$code"
    }

    /** The authorize page: refused unless [clientId] is the one the service issued the app; then as [signIn]. */
    fun authorize(store: Store, clientId: String?, redirectUri: String?, login: String, password: String): String {
        require(!clientId.isNullOrEmpty() && clientId == client(store).str("client_id")) { "Неизвестный client_id" }
        return signIn(store, login, password, redirectUri)
    }

    /** Exchanges a one-time code for an access token; null for an unknown or used code. */
    fun exchange(store: Store, code: String): String? {
        val sub = map(store, "codes").remove(code)?.asString ?: return null
        return token(store, sub)
    }

    /** A fresh access token of the person [sub]. */
    fun token(store: Store, sub: String): String = newKey().also { map(store, "tokens").addProperty(it, sub) }

    /** The person an access token was given to. */
    fun personByToken(store: Store, accessToken: String): JsonObject? =
        map(store, "tokens").get(accessToken)?.asString?.let { person(store, it) }

    /** Ends the person's sign-in: their access tokens stop working. */
    fun logout(store: Store, sub: String) {
        val tokens = map(store, "tokens")
        tokens.entrySet().filter { it.value.asString == sub }.map { it.key }.forEach { tokens.remove(it) }
    }

    private fun newKey() = UUID.randomUUID().toString().replace("-", "")
}
