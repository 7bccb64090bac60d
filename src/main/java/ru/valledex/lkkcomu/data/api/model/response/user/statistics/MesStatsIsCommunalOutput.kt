/*
 * Gson payload that pairs a provider value with a session under the vl_provider and session keys.
 */
package ru.valledex.lkkcomu.data.api.model.response.user.statistics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MesStatsIsCommunalOutput {

    @Expose
    @SerializedName("vl_provider")
    var vlProvider: String? = null

    @Expose
    @SerializedName("session")
    var session: String? = null
}
