package ru.valledex.lkkcomu.data.api.model.response.payment.eprPay

import com.google.gson.annotations.SerializedName

/** Whether the account pays through the single payment page (EPR). */
class CheckEprPayResponse(
    @SerializedName("pr_enable")
    val prEnable: Boolean
)
