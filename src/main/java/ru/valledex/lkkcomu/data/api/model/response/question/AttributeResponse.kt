/*
 * Reads CRM form fields polymorphically. The Deserializer looks at nm_attr_type and pr_dict, then
 * has Gson read the same JSON into the chosen subclass, which inherits the common fields below.
 */
package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

/**
 * A CRM form field as the server sends it. The JSON is read into the subclass that
 * nm_attr_type and pr_dict name.
 */
@JsonAdapter(AttributeResponse.Deserializer::class)
abstract class AttributeResponse {
    /**
     * Gson sets these by reflection after the no-arg constructor runs, so a missing key keeps the
     * initializer value: null, false or 0.
     */
    @SerializedName("nm_attr_type") val nmAttrType: String? = null
    @SerializedName("pr_dict") val prDict: Boolean = false
    @SerializedName("nm_attribute") val nmAttribute: String? = null
    @SerializedName("pr_required") val prRequired: Boolean = false
    @SerializedName("pr_multiple_vals") val prMultipleVals: Boolean = false
    @SerializedName("nm_column_name") val nmColumnName: String? = null
    @SerializedName("nn_order") val nnOrder: Int = 0

    class Deserializer : JsonDeserializer<AttributeResponse> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AttributeResponse {
            // Throws if the element is not a JSON object.
            val obj = json.asJsonObject
            val type = obj.get("nm_attr_type")?.takeUnless { it.isJsonNull }?.asString
            val dict = obj.get("pr_dict")?.takeUnless { it.isJsonNull }?.asBoolean ?: false
            // The type is checked before pr_dict, so a "date" field with pr_dict true still
            // becomes DateAttributeResponse. Any other type, or none, falls to the dict flag, and
            // then to text.
            val target = when {
                type == "boolean" -> BooleanAttributeResponse::class.java
                type == "date" -> DateAttributeResponse::class.java
                dict -> DictAttributeResponse::class.java
                else -> TextAttributeResponse::class.java
            }
            // Passing the concrete class rather than AttributeResponse keeps this deserializer
            // from being called again on the same JSON.
            return context.deserialize(json, target)
        }
    }
}

class TextAttributeResponse : AttributeResponse() {
    @SerializedName("nn_field_size") val nnFieldSize: Int? = null
    @SerializedName("nm_format_regexp") val nmFormatRegExp: String? = null
    @SerializedName("nm_input_mask") val nmInputMask: String? = null
}

class DictAttributeResponse : AttributeResponse() {
    /**
     * A missing vl_dict leaves an empty list, not null.
     */
    @SerializedName("vl_dict") val vlDict: List<DictResponse> = emptyList()
}

class BooleanAttributeResponse : AttributeResponse()

class DateAttributeResponse : AttributeResponse()

class DictResponse(
    @SerializedName("nm_dict") val nmDict: String,
    @SerializedName("kd_dict") val kdDict: Int
)
