package ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko

import app.balance.history.DateSource
import com.google.gson.annotations.SerializedName

/** The charges of a TKO account for a period, one entry per charge of a service in a month. */
class ChargedTkoExample {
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
