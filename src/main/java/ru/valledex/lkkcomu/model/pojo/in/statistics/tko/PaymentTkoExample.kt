package ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko

import app.balance.history.DateSource
import com.google.gson.annotations.SerializedName

/** The payments of a TKO account for a period, one entry per payment. */
class PaymentTkoExample {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: List<Item>? = null

    /** One payment: its date, amount, service and status. */
    class Item : DateSource {
        @SerializedName("dt_pay")
        var dtPay: String? = null

        @SerializedName("sm_pay")
        var smPay: Float? = null

        @SerializedName("nm_service")
        var nmService: String? = null

        @SerializedName("nm_status")
        var nmStatus: String? = null

        override fun date(): String = dtPay ?: ""
    }
}
