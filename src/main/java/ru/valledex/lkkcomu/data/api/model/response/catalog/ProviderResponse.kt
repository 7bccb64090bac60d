package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A provider of paid services. */
class ProviderResponse(
    @SerializedName("kd_provider") val kdProvider: Long?,
    @SerializedName("nm_provider") val nmProvider: String?
)
