package ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The reply with the meters of an MOE account. */
class MoeCountersInfoExample {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("data")
    @Expose
    var data: List<MoeCountersInfo>? = null
}
