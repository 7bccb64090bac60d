/*
 * Same shape as the sibling charge payload: provider, period bounds, session and a kd_tp_mode
 * level that starts at full detail (1). @JvmField exposes each property to Java as a public field.
 */
package ru.valledex.lkkcomu.data.api.model.response.user.statistics

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatsTkoChargedOutput {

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
     * DetalizationType exists only in source and does not limit this value to the companion's 1 to
     * 3.
     */
    @DetalizationType
    @JvmField
    @Expose
    @SerializedName("kd_tp_mode")
    var detalisationMode: Int = FULL_DETALISATION
}
