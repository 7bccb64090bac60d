package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A region of paid services. */
class RegionResponse(
    @SerializedName("kd_region") val kdRegion: Long,
    @SerializedName("nm_region") val nmRegion: String?
)
