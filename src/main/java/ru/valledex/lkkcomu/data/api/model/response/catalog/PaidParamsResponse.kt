package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** The contact data an order is pre-filled with. */
class PaidParamsResponse(
    @SerializedName("nn_phone") val nnPhone: String?,
    @SerializedName("nm_first") val nmFirst: String?,
    @SerializedName("nm_last") val nmLast: String?,
    @SerializedName("nm_middle") val nmMiddle: String?,
    @SerializedName("nm_address") val nmAddress: String?,
    @SerializedName("nm_email") val nmEmail: String?
)
