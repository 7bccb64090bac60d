package ru.valledex.lkkcomu.model.pojo.`in`

import com.google.gson.annotations.SerializedName

/** The reply of the MES balance query: the account's balance details, or the error. */
class MesOutput {
    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var balanceDetails: List<BalanceDetailsMes>? = null

    @SerializedName("err_code")
    var errCode: String? = null

    @SerializedName("err_text")
    var errText: String? = null
}
