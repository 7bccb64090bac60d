package ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.domain.entity.common.UiNode

/**
 * A meter of an MOE contract; missing keys stay null.
 */
class MoeCountersInfo : ru.valledex.lkkcomu.model.pojo.`in`.account_information.CounterProperties() {

    @SerializedName("nm_service")
    @Expose
    var nmService: String? = null

    @SerializedName("nm_factory")
    @Expose
    var nmFactory: String? = null

    /** The date of the next metrological check (МПИ), as the server sends it. */
    @SerializedName("dt_mpi")
    @Expose
    var dtMpi: String? = null

    /** The rows the equipment metadata makes of this meter's values; not part of the reply. */
    @Transient
    var uiNodes: List<UiNode> = emptyList()

    @SerializedName("id_counter")
    @Expose
    var idCounter: String = ""

    @SerializedName("id_billing_counter")
    @Expose
    val idBillingCounter: String? = null

    @SerializedName("nn_pu")
    @Expose
    var nnPu: String? = null

    @SerializedName("nm_measure_unit")
    @Expose
    var nmMeasureUnit: String? = null

    @SerializedName("dt_indication")
    @Expose
    var dtIndication: String? = null

    @SerializedName("vl_indication")
    @Expose
    var vlIndication: Float = 0f

    @SerializedName("dt_last_indication")
    @Expose
    var dtLastIndication: String? = null

    @SerializedName("vl_last_indication")
    @Expose
    var vlLastIndication: Float = 0f

    @SerializedName("nm_error")
    @Expose
    var errorMessage: String? = null

    /** The reading typed for this meter; only meters with one are sent. */
    @Transient
    var newVlIndication: String? = null

    /** Send even when the server reported an error or an anomalous reading. */
    @Transient
    var skipError: Boolean = false

    @Transient
    var skipAnomaly: Boolean = false

    override fun hasError(): Boolean = !errorMessage.isNullOrEmpty()
}
