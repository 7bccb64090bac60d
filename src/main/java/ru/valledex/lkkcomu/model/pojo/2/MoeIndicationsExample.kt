/*
 * Gson response wrapper for a list of MoeIndicationsItem entries; total and indicationsItems stay
 * null when their JSON keys are absent.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.indications

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MoeIndicationsExample {
    @Expose
    @SerializedName("success")
    var isSuccess = false

    @Expose
    @SerializedName("total")
    var total: Int? = null

    @Expose
    @SerializedName("data")
    var indicationsItems: List<MoeIndicationsItem>? = null

}
