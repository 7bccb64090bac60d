/*
 * Gson payload for charge statistics: provider, period start and end, session, and a kd_tp_mode
 * detail level that defaults to full (1). @JvmField makes each property a plain public field for
 * Java callers, with no getter or setter.
 */
package ru.valledex.lkkcomu.data.api.model.response.user.statistics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatsMoeChargedOutput {

    companion object {
        const val FULL_DETALISATION = 1
        const val PROVIDER_DETALISATION = 2
        const val SERVICE_DETALIZATION = 3

    }

    @JvmField
    @Expose
    @SerializedName("vl_provider")
    var vlProvider: String? = null

    @JvmField
    @Expose
    @SerializedName("dt_period_start")
    var dateStart: String? = null

    @JvmField
    @Expose
    @SerializedName("dt_period_end")
    var dateEnd: String? = null

    @JvmField
    @Expose
    @SerializedName("session")
    var session: String? = null

    @Retention(AnnotationRetention.SOURCE)
    annotation class DetalizationType

    /**
     * The marker is kept only in source, so any Int compiles here; 1, 2 and 3 are the companion's
     * levels.
     */
    @DetalizationType
    @JvmField
    @Expose
    @SerializedName("kd_tp_mode")
    var detalisationMode: Int = FULL_DETALISATION
}
