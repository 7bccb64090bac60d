package ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The reply with the MOE contracts of an account. */
class MoeContractsInfoExample {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("data")
    @Expose
    var data: List<MoeContractsInfo>? = null
}
