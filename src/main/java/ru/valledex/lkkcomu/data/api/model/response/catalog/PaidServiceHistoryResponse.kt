package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** One answer of the services-2.0 order history. */
class PaidServiceHistoryResponse(
    @SerializedName("kd_result") val kdResult: Int?,
    @SerializedName("nm_result") val nmResult: String?,
    @SerializedName("vl_data") val vlData: List<VlDataOrderedResponse>?
)
