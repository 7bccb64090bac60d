package ru.valledex.lkkcomu.data.api.model.response.payment.eprPay

import com.google.gson.annotations.SerializedName

/** One payment of the EPR page: the account, the amount, the receipt e-mail and the fine paid with it. */
class PaymentDataEpr(
    @SerializedName("id_service")
    val idService: Int,
    @SerializedName("sm_pay")
    val smPay: String,
    @SerializedName("nm_email")
    val nmEmail: String,
    @SerializedName("sm_fine")
    val smFine: String
)
