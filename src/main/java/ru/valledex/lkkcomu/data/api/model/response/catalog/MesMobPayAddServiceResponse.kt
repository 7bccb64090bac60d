package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** The answer to a Google Pay payment of a bill; kd_result 1000 means paid. */
class MesMobPayAddServiceResponse(
    @SerializedName("kd_result") val kdResult: Int?,
    @SerializedName("nm_result") val nmResult: String?,
    @SerializedName("nm_pay_link") val nmPayLink: String?
)
