/*
 * Open Gson payload for payment history: session, service id and a dt_from to dt_till range. Unset
 * fields stay null, and Gson's default settings omit null fields from the JSON.
 */
package ru.valledex.lkkcomu.data.api.model.response.user.statistics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SimplePaysHistoryQuery {

    @Expose
    @SerializedName("session")
    var session: String? = null

    @Expose
    @SerializedName("id_service")
    var idService: Int? = null

    @Expose
    @SerializedName("dt_from")
    var dtFrom: String? = null

    @Expose
    @SerializedName("dt_till")
    var dtTill: String? = null
}
