package ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills

import com.google.gson.annotations.SerializedName

/** A bill as the server sends it; dataDetail holds one row list per detail block. */
class MesBillsDataResponse {
    @SerializedName("id_korr")
    var idKorr: Int? = null

    @SerializedName("dt_period")
    var dtPeriod: String? = null

    @SerializedName("sm_total")
    var smTotal: String? = null

    @SerializedName("data_common")
    var dataCommon: List<MesBillsHistoryDataCommonResponse>? = null

    @SerializedName("data_detail")
    var dataDetail: List<List<MesBillsHistoryDataDetailResponse>>? = null
}
