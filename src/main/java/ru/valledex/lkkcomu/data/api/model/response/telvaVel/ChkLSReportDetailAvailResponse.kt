package ru.valledex.lkkcomu.data.api.model.response.telvaVel

import com.google.gson.annotations.SerializedName

/** Whether a detailed report can be ordered for the account, and whether the hint is shown instead. */
class ChkLSReportDetailAvailResponse {
    @SerializedName("pr_detail_avail")
    var prDetailAvail: Boolean? = null

    @SerializedName("pr_show_hint")
    var prShowHint: Boolean? = null
}
