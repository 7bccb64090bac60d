package ru.valledex.lkkcomu.data.api.model.response.user.statistics

import d.j.c.v.Expose
import d.j.c.v.SerializedName

/**
 * Adds id_counter to the dt_st, dt_en, vl_provider and session keys inherited from
 * SimpleStatsQuery.
 */
class MoeIndicationsSimpleStatsQuery : SimpleStatsQuery() {

    @Expose
    @SerializedName("id_counter")
    var idCounter: Int? = null
}
