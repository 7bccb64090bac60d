package ru.valledex.lkkcomu.data.api.model.response.telvaVel

import com.google.gson.annotations.SerializedName

/** The server's message about an application sent from the report page. */
class CrmFrameRedirectResponse {
    @SerializedName("nm_result")
    var nmResult: String = ""
}
