package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A category of the services-2.0 catalog. */
class PaidServiceCategoryResponse(
    @SerializedName("id_category") val idCategory: Long?,
    @SerializedName("nm_category") val nmCategory: String?
)
