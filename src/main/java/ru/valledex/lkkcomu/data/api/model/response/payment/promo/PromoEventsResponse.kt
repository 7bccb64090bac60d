package ru.valledex.lkkcomu.data.api.model.response.payment.promo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A promo campaign open to the account's payments.
 */
data class PromoEventsResponse(
    @Expose
    @SerializedName("id_campaign")
    val idCampaign: String? = null,
    @Expose
    @SerializedName("nm_title")
    val nmTitle: String? = null,
    @Expose
    @SerializedName("nm_description")
    val nmDescription: String? = null,
    @Expose
    @SerializedName("pr_show_web")
    val prShowWeb: Boolean = false
)
