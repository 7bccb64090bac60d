package ru.valledex.lkkcomu.data.api.model.response.catalog

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** A way to pay for a services-2.0 service: its code and name. */
@Parcelize
data class PaymentMethodId(
    @SerializedName("kd_payment_method") val kdPaymentMethod: Int?,
    @SerializedName("nm_payment_method") val nmPaymentMethod: String?
) : Parcelable
