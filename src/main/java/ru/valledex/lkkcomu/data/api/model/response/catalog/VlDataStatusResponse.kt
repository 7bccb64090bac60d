package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** The status of a services-2.0 request. */
class VlDataStatusResponse(
    @SerializedName("kd_status") val kdStatus: Int?,
    @SerializedName("nm_status") val nmStatus: String?
)
