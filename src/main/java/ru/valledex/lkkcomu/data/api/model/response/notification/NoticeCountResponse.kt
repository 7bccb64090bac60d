package ru.valledex.lkkcomu.data.api.model.response.notification

import com.google.gson.annotations.SerializedName

/** How many unread notices an account or contract has. */
class NoticeCountResponse(
    @SerializedName("cnt_notice")
    val cntNotice: Int?
)
