package ru.valledex.lkkcomu.data.api.model.response.telvaVel

import com.google.gson.annotations.SerializedName

/** A function of the account's provider (kd_function) and whether it is on. */
class GetLkProviderFunctionResponse {
    @SerializedName("kd_function")
    var kdFunction: Int = 0

    @SerializedName("pr_enabled")
    var prEnabled: Boolean = false
}
