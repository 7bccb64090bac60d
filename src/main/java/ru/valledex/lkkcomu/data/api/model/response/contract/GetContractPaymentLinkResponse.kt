package ru.valledex.lkkcomu.data.api.model.response.contract

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ссылка на оплату по договору.
 */
data class GetContractPaymentLinkResponse(
    @Expose
    @SerializedName("nm_link")
    val link: String? = null
)
