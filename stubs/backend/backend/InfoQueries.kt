// Stands in for the portal's reference queries: providers' call-centre phones and offices.
package backend

import com.google.gson.JsonObject

object InfoQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["getContactCentrPhones"] = ::getContactCentrPhones
        handlers["getTmbOffices"] = ::getTmbOffices
    }

    private fun providers(call: Call) = call.store.root.getAsJsonArray("providers").map { it.asJsonObject }

    private fun getContactCentrPhones(call: Call): JsonObject = Envelope.ok(providers(call).map { provider ->
        JsonObject().apply {
            for (key in listOf("kd_provider", "nm_provider", "nn_phone")) add(key, provider.get(key))
        }
    })

    /** One entry per provider, holding its offices. */
    private fun getTmbOffices(call: Call): JsonObject = Envelope.ok(providers(call).map { provider ->
        JsonObject().apply { add("contacts", provider.getAsJsonArray("offices").deepCopy()) }
    })
}
