/*
 * Converts a CounterCorrectionParamsRequest into a Gson JsonObject with the "nn_plomb" and
 * "vl_note" keys left out when they hold empty strings. It serializes with the injected Gson,
 * edits the result as an org.json JSONObject, and parses it back into a Gson tree.
 */
package ru.valledex.lkkcomu.data.repository.counter_correction

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.json.JSONObject
import ru.valledex.lkkcomu.data.api.model.request.counter_transmission.correction.CounterCorrectionParamsRequest

class CounterCorrectionParamsCustomSerializer(val gson: Gson) : JsonSerializer<CounterCorrectionParamsRequest> {

    override fun serialize(
        request: CounterCorrectionParamsRequest?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        // The text form is needed because the empty-string check and removal run on an org.json
        // JSONObject rather than on Gson's tree.
        val json = gson.toJson(request)

        val jsonObject = JSONObject(json)

        // Only an exact empty string is removed, so " " or any other value stays in the output.
        if (jsonObject.has("nn_plomb") && jsonObject["nn_plomb"] == "") {
            jsonObject.remove("nn_plomb")
        }

        if (jsonObject.has("vl_note") && jsonObject["vl_note"] == "") {
            jsonObject.remove("vl_note")
        }

        // This re-parses the edited text into a JsonObject, which is the JsonElement type that
        // JsonSerializer must return.
        return gson.fromJson(jsonObject.toString(), JsonObject::class.java)
    }
}
