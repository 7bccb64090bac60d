/*
 * Adds an id_counter key to the inherited date range, provider and session fields; by default Gson
 * leaves it out when null.
 */
package ru.valledex.lkkcomu.data.api.model.response.user.statistics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MoeIndicationsSimpleStatsQuery : SimpleStatsQuery() {

    @Expose
    @SerializedName("id_counter")
    var idCounter: Int? = null
}
