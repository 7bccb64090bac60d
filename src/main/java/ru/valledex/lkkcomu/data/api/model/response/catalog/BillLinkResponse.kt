package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** Where the bill of a services-2.0 contract is downloaded from. */
class BillLinkResponse(
    @SerializedName("nm_link") val nmLink: String?
)
