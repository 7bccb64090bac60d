package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** The answer to an order. */
class OrderResultResponse(
    @SerializedName("nm_result") val nm_result: String?,
    @SerializedName("nm_link") val nm_link: String?
)
