/*
 * Gson model for a present: id, name, count and description, each nullable and, unlike the filter
 * models, not parcelable.
 */
package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

class VlPresentResponse(
    @SerializedName("id_present") val idPresent: String?,
    @SerializedName("nm_present") val nmPresent: String?,
    @SerializedName("nn_present") val nnPresent: Int?,
    @SerializedName("nm_description") val nmDescription: String?
)
