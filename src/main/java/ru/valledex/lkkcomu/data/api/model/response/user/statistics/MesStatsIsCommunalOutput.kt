package ru.valledex.lkkcomu.data.api.model.response.user.statistics

import d.j.c.v.Expose
import d.j.c.v.SerializedName

/**
 * Request body with only the provider and session keys. Both stay null until set.
 */
class MesStatsIsCommunalOutput {

    @Expose
    @SerializedName("vl_provider")
    var vlProvider: String? = null

    @Expose
    @SerializedName("session")
    var session: String? = null
}
