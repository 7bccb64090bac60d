/*
 * Gson reads the PR_SHOW_STAT flag into prUseFps, paired with its kd_provider code.
 */
package ru.valledex.lkkcomu.model.pojo.`in`

import com.google.gson.annotations.SerializedName

data class PrShowStatSettings(
    @SerializedName("PR_SHOW_STAT")
    val prUseFps: Boolean,
    @SerializedName("kd_provider")
    val kdProvider: Int
)
