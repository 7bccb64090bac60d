/*
 * Gson model of a promo: id, name, a percent flag and a discount amount, all nullable.
 */
package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

class VlPromoResponse(
    @SerializedName("id_promo") val idPromo: String?,
    @SerializedName("nm_promo") val nmPromo: String?,
    @SerializedName("pr_percent") val prPercent: Boolean?,
    @SerializedName("sm_discount") val smDiscount: Float?
)
