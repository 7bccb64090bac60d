package ru.valledex.lkkcomu.data.api.model.response.telvaVel

import com.google.gson.annotations.SerializedName

/** The page where a reference or report is ordered. */
class CrmGetReportFrameResponse {
    @SerializedName("nm_link")
    var nmLink: String = ""
}
