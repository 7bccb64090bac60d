/*
 * Holds one meter-reading record that Gson parses from JSON keyed by the serialized names. Each
 * record has a metering type, meter number, indication and invoice dates, and up to three zone
 * slots, each with a name, a zone flag and an integer value. The three UIField lists are marked
 * with serialize and deserialize both false, so when Gson honours @Expose they are never read from
 * or written to JSON and must be set in code after parsing.
 */
package ru.valledex.lkkcomu.model.pojo.`2`

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.balance.history.DateSource
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIField

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * can use it, which leaves 0 or null for keys missing from the JSON. The generated equals and
 * hashCode include the three UIField lists.
 */
data class MesIndicationItem (
        @SerializedName("tp_uchet")
        @Expose
        var tpUchet: Int = 0,
        @SerializedName("dt_indication")
        @Expose
        val dtIndication: String? = null,
        @SerializedName("dt_meter_installation")
        @Expose
        var dtMeterInstallation: String? = null,
        @SerializedName("vl_meter_precision")
        @Expose
        var vlMeterPrecision: Float = 0f,
        @SerializedName("kd_indication_take")
        @Expose
        var kdIndicationTake: Int = 0,
        @SerializedName("nm_indication_take")
        @Expose
        var nmIndicationTake: String? = null,
        @SerializedName("nm_description_take")
        @Expose
        var nmDescriptionTake: String? = null,
        @SerializedName("nn_meter")
        @Expose
        var nnMeter: String? = null,
        @SerializedName("nm_take")
        @Expose
        var nmTake: String? = null,
        @SerializedName("nm_t1")
        @Expose
        var nmT1: String? = null,
        @SerializedName("nm_t2")
        @Expose
        var nmT2: String? = null,
        @SerializedName("nm_t3")
        @Expose
        var nmT3: String? = null,
        @SerializedName("pr_zone_t1")
        @Expose
        var prZoneT1: String? = null,
        @SerializedName("pr_zone_t2")
        @Expose
        var prZoneT2: String? = null,
        @SerializedName("pr_zone_t3")
        @Expose
        var prZoneT3: String? = null,
        @SerializedName("vl_t1")
        @Expose
        var vlT1: Int? = null,
        @SerializedName("vl_t2")
        @Expose
        var vlT2: Int? = null,
        @SerializedName("vl_t3")
        @Expose
        var vlT3: Int? = null,
        @SerializedName("rn")
        @Expose
        var rn: Int = 0,
        @SerializedName("dt_invoice_period")
        @Expose
        var dtInvoicePeriod: String? = null,
        @Expose(serialize = false, deserialize = false)
        var infoFields: List<UIField>? = null,
        @Expose(serialize = false, deserialize = false)
        var detailsFields: List<UIField>? = null,
        @Expose(serialize = false, deserialize = false)
        var valueFields: List<UIField>? = null
) : Cloneable, DateSource {
    // Object.clone makes a shallow copy, so the clone shares the same UIField lists as the
    // original, and callers must cast the returned Any.
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun date(): String {
        // A null invoice period yields an empty string, so DateSource callers never receive null.
        return dtInvoicePeriod ?: ""
    }
}
