package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A price pre-calculation of a services-2.0 service, with or without a promocode. */
class CrmPreCalcResponse(
    @SerializedName("kd_result") val kdResult: Int?,
    @SerializedName("nm_result") val nmResult: String?,
    @SerializedName("sm_total") val smTotal: Double?,
    @SerializedName("sm_discount") val smDiscount: Double?,
    @SerializedName("nm_used_promo") val nmUsedPromo: String?,
    @SerializedName("pr_used_promo_percent") val prUsedPromoPercent: Boolean?,
    @SerializedName("vl_used_promo") val vlUsedPromo: Double?,
    @SerializedName("nm_present_description") val nmPresentDescription: List<String>?,
    @SerializedName("pr_promocode_check") val prPromocodeCheck: Boolean?,
    @SerializedName("pr_potencial_promo") val prPotencialPromo: Boolean?,
    @SerializedName("nm_potencial_promo") val nmPotencialPromo: List<String>?
)
