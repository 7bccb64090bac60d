package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** Whether paid services are shown. */
class PaidServiceAvailResponse(
    @SerializedName("pr_visible") val prVisible: Boolean?
)
