package ru.valledex.lkkcomu.data.api.model.response.telvaVel

import com.google.gson.annotations.SerializedName

/** Whether ordering a report needs the user's passport data first. */
class ChkReportPaspResponse {
    @SerializedName("pr_need_pasport")
    var prNeedPasport: Boolean = false
}
