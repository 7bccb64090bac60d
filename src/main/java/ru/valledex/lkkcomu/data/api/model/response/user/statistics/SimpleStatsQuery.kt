package ru.valledex.lkkcomu.data.api.model.response.user.statistics

import d.j.c.v.Expose
import d.j.c.v.SerializedName

/**
 * Open base. Subclasses send these four keys plus their own, as MoeIndicationsSimpleStatsQuery
 * adds id_counter.
 */
open class SimpleStatsQuery {

    @Expose
    @SerializedName("dt_st")
    var dateStart: String? = null

    @Expose
    @SerializedName("dt_en")
    var dateEnd: String? = null

    @Expose
    @SerializedName("vl_provider")
    var vlProvider: String? = null

    @Expose
    @SerializedName("session")
    var session: String? = null
}
