package ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The reply with the tariff history of an MES account. */
class MesTariffHistoryExample {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("data")
    @Expose
    var data: List<MesTariffHistoryItem>? = null
}
