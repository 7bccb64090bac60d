/*
 * Gson reads the PR_USE_FPS flag together with the kd_provider code it applies to.
 */
package ru.valledex.lkkcomu.model.pojo.`in`

import com.google.gson.annotations.SerializedName

data class PrUseFpsSettings(
    @SerializedName("PR_USE_FPS")
    val prUseFps: Boolean,
    @SerializedName("kd_provider")
    val kdProvider: Int
)
