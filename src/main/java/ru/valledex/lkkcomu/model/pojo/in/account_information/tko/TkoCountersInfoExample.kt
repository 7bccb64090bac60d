package ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The reply with the meters of a TKO account. */
class TkoCountersInfoExample {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("data")
    @Expose
    var data: List<TkoCountersInfo>? = null
}
