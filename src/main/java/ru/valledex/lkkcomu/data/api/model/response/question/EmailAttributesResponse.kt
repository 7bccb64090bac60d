/*
 * Wraps the list under the attributes key as base Attribute objects, not as AttributeResponse.
 */
package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

class EmailAttributesResponse(
    @SerializedName("attributes") val attributes: List<Attribute>
)
