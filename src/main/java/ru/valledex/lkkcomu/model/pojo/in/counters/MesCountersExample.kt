package ru.valledex.lkkcomu.model.pojo.`in`.counters

import com.google.gson.annotations.SerializedName

/** Reply with the meters of an account: `{success, data[], err_code, err_text}`. */
class MesCountersExample {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: List<MesCounter>? = null

    @SerializedName("err_code")
    var errCode: String? = null

    @SerializedName("err_text")
    var errText: String? = null

    fun isSuccess(): Boolean = success
}
