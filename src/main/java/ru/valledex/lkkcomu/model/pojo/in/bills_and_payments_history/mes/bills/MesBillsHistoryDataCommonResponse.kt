package ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills

import com.google.gson.annotations.SerializedName

/** A row of a bill as the server sends it. */
class MesBillsHistoryDataCommonResponse {
    @SerializedName("nm_value")
    var nmValue: String? = null

    @SerializedName("vl_value")
    var vlValue: Float? = null

    @SerializedName("nm_mu")
    var nmMu: String? = null

    @SerializedName("vl_precision")
    var vlPrecision: Int? = null

    @SerializedName("nm_format")
    var nmFormat: String? = null
}
