package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A way to pay for a service. */
class PaymentTypeResponse(
    @SerializedName("kd_payment_type") val kdPaymentType: Long?,
    @SerializedName("nm_payment_type") val nmPaymentType: String?
)
