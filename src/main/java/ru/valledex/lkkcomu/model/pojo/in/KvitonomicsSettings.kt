package ru.valledex.lkkcomu.model.pojo.`in`

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Per-provider flag of the PR_KVITONOM_BTN_ADD_LS_MOB setting; an absent flag key stays false.
 */
data class KvitonomicsSettings(
    @Expose
    @SerializedName("kd_provider")
    var kdProvider: Int? = null,

    @Expose
    @SerializedName("PR_KVITONOM_BTN_ADD_LS_MOB")
    var isPrKvitonomBtnAddLsMob: Boolean = false
)
