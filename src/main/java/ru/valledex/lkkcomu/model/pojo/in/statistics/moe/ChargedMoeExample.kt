package ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe

import app.balance.history.DateSource
import com.google.gson.annotations.SerializedName

/** The charges of a MOE account for a period, one entry per charge of a service in a month. */
class ChargedMoeExample {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: List<Item>? = null

    /** One charge of a service in a month: the month, the amount and the service. */
    class Item : DateSource {
        @SerializedName("dt_period")
        var dtPeriod: String? = null

        @SerializedName("sm_charge")
        var smCharge: Float? = null

        @SerializedName("nm_service")
        var nmService: String? = null

        @SerializedName("nm_period")
        var nmPeriod: String? = null

        override fun date(): String = dtPeriod ?: ""
    }
}
