package ru.valledex.lkkcomu.data.api.model.response.zenraFen

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ответ со списком запланированных проверок лицевого счёта.
 */
data class ZenraFenWarningsResponse(
    @Expose
    @SerializedName("warnings")
    val warnings: List<ZenraFenWarning>? = null
)
