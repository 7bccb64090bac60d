/*
 * Gson reads one row of consumption statistics into this class, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.consumption

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Values vlT1 to vlT3, maxVl, minVl and totalVl are Int, so a JSON number with a fractional part
 * fails to parse. Dates such as dtPeriod, dtMax and dtMin stay unparsed strings, and any missing
 * key leaves its property null.
 */
data class MesConsumptionStatsItem(
    @SerializedName("dt_period")
    @Expose
    var dtPeriod: String? = null,

    @SerializedName("vl_t1")
    @Expose
    var vlT1: Int? = null,

    @SerializedName("vl_t2")
    @Expose
    var vlT2: Int? = null,

    @SerializedName("vl_t3")
    @Expose
    var vlT3: Int? = null,

    @SerializedName("nm_t1")
    @Expose
    var nmT1: String? = null,

    @SerializedName("nm_t2")
    @Expose
    var nmT2: String? = null,

    @SerializedName("nm_t3")
    @Expose
    var nmT3: String? = null,

    @SerializedName("max_vl")
    @Expose
    var maxVl: Int? = null,

    @SerializedName("min_vl")
    @Expose
    var minVl: Int? = null,

    @SerializedName("dt_max")
    @Expose
    var dtMax: String? = null,

    @SerializedName("dt_min")
    @Expose
    var dtMin: String? = null,

    @SerializedName("total_vl")
    @Expose
    var totalVl: Int? = null
)
