package ru.valledex.lkkcomu.data.api.model.response

import com.google.gson.annotations.SerializedName

/** Date of the last change of a cached server block (dt_change). */
data class CacheResponse(
    @SerializedName("dt_change") val dtChange: String = ""
)
