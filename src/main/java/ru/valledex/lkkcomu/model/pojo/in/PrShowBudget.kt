/*
 * Gson maps a kd_provider code and its PR_SHOW_BUDGET flag; absent keys keep the defaults null and
 * false.
 */
package ru.valledex.lkkcomu.model.pojo.`in`

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PrShowBudget (
    @Expose
    @SerializedName("kd_provider")
    var kdProvider: Int? = null,

    @Expose
    @SerializedName("PR_SHOW_BUDGET")
    var isPrShowBudget: Boolean = false
)
