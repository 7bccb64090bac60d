/*
 * Open base for statistics queries that gives subclasses such as MoeIndicationsSimpleStatsQuery
 * the dt_st and dt_en range, provider and session keys. The property names differ from their JSON
 * keys.
 */
package ru.valledex.lkkcomu.data.api.model.response.user.statistics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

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
