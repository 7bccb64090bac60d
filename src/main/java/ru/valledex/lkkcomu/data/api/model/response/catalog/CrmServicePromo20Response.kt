package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A promotion of the services-2.0 catalog; the dates are server date-times. */
class CrmServicePromo20Response(
    @SerializedName("id_promo") val idPromo: String?,
    @SerializedName("nm_promo") val nmPromo: String?,
    @SerializedName("nm_description") val nmDescription: String?,
    @SerializedName("pr_use_button") val prUseButton: Boolean?,
    @SerializedName("dt_start") val dtStart: String?,
    @SerializedName("dt_finish") val dtFinish: String?
)
