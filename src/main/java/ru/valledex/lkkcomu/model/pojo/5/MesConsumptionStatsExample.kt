/*
 * Gson reads the consumption statistics reply into this class, filling each property from the JSON
 * key named in its annotation.
 */
package ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.consumption

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A property stays null when its key is absent, so callers must check data and success before
 * using them.
 */
data class MesConsumptionStatsExample(
    @SerializedName("success")
    @Expose
    var success: Boolean? = null,

    @SerializedName("total")
    @Expose
    var total: Int? = null,

    @SerializedName("data")
    @Expose
    var data: List<MesConsumptionStatsItem>? = null,

    @SerializedName("metaData")
    @Expose
    var metaData: MetaData? = null
)
