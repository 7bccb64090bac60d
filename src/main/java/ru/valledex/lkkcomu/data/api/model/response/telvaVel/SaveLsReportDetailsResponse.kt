package ru.valledex.lkkcomu.data.api.model.response.telvaVel

import com.google.gson.annotations.SerializedName

/** The files of the report made from the chosen sections. */
class SaveLsReportDetailsResponse {
    @SerializedName("links")
    var links: List<LinksResponse> = emptyList()
}
