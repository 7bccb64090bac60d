package ru.valledex.lkkcomu.data.api.model.response.notification

import com.google.gson.annotations.SerializedName

/** Reply to the notices heading query: the heading over the unread notices and whether they are critical. */
class NoticeHeaderResponse(
    @SerializedName("success")
    val isSuccess: Boolean,
    @SerializedName("data")
    val data: List<Header>?,
    @SerializedName("err_code")
    val errCode: String?,
    @SerializedName("err_text")
    val errText: String?
) {
    class Header(
        @SerializedName("pr_critical")
        val isCritical: Boolean,
        @SerializedName("nm_title")
        val nmTitle: String?
    )
}
