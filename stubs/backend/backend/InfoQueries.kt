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

    /** One entry holding the offices of every provider, in the seed's order. */
    private fun getTmbOffices(call: Call): JsonObject = Envelope.ok(JsonObject().apply {
        add("contacts", com.google.gson.JsonArray().apply { providers(call).forEach { addAll(it.getAsJsonArray("offices").deepCopy()) } })
    })
}
