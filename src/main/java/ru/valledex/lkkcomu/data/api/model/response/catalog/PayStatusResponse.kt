package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** The payment status of a contract. */
class PayStatusResponse(
    @SerializedName("kd_status_pay") val kdStatusPay: Int?,
    @SerializedName("nm_status_pay") val nmStatusPay: String?
)
