/*
 * Holds one indication record that Gson parses from snake_case keys, plus three lists of UIField
 * entries used for display that are excluded from JSON. It acts as a DateSource by returning
 * dtEpd, with an empty string in place of null, and dtPeriodSafe gives that same value. Every JSON
 * field is nullable, so a missing key leaves null rather than zero or an empty value.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.indications

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import app.balance.history.DateSource

import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIField

class MoeIndicationsItem : DateSource {

    @Expose
    @SerializedName("id_indication")
    var idIndication: Int? = null

    @Expose
    @SerializedName("dt_indication")
    var dtIndication: String? = null

    @Expose
    @SerializedName("id_counter")
    var idCounter: Int? = null

    @Expose
    @SerializedName("nm_factory")
    var nmFactory: String? = null

    @Expose
    @SerializedName("nm_pu")
    var nmPu: String? = null

    @Expose
    @SerializedName("nm_indication_state")
    var nmIndicationState: String? = null

    @Expose
    @SerializedName("dt_epd")
    var dtEpd: String? = null

    @Expose
    @SerializedName("id_service")
    var idService: Int? = null

    @Expose
    @SerializedName("nm_service")
    var nmService: String? = null

    @Expose
    @SerializedName("nn_pu")
    var nnPu: Int? = null

    @Expose
    @SerializedName("vl_indication")
    var vlIndication: Float? = null

    @Expose
    @SerializedName("pr_sign_inclusion")
    var prSignInclusion: Int? = null

    @Expose
    @SerializedName("nm_indication_sourse")
    var nmIndicationSourse: String? = null

    @Expose
    @SerializedName("nm_counter")
    var nmCounter: String? = null

    @Expose
    @SerializedName("nm_measure_unit")
    var nmMeasureUnit: String? = null

    @Expose
    @SerializedName("id_counter_zn")
    var idCounterZn: Int? = null

    @Expose
    @SerializedName("nm_counter_zn")
    var nmCounterZn: String? = null

    // поля для отображения, в JSON не участвуют
    @Expose(serialize = false, deserialize = false)
    var leftFields: MutableList<UIField>? = null

    @Expose(serialize = false, deserialize = false)
    var rightFields: MutableList<UIField>? = null

    @Expose(serialize = false, deserialize = false)
    var bottomFields: MutableList<UIField>? = null

    /**
     * Uses dt_epd, not dt_indication, as the date. A record without dt_epd yields "" instead of
     * null, so callers that sort or compare these strings always get a non-null value.
     */
    override fun date(): String {
        return dtEpd ?: ""
    }

    /** The date the history sorts by, as [date]. */
    val dtPeriodSafe: String get() = date()
}
