/*
 * Gson fills this response envelope from success, total, the data array stored as balanceDetails,
 * and the nullable err_code, err_text and err_id fields.
 */
package ru.valledex.lkkcomu.model.pojo.`in`

import com.google.gson.annotations.SerializedName

data class TkoOutput(
    @SerializedName("success")
    var success :Boolean,
    @SerializedName("total")
    var total :Int,
    @SerializedName("data")
    var balanceDetails: List<BalanceDetailsTko>?,
    @SerializedName("err_code")
    var errCode: String?,
    @SerializedName("err_text")
    var errText : String?,
    @SerializedName("err_id")
    var errId: String?
)
