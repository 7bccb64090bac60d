package ru.valledex.lkkcomu.data.api.model.request.counter_transmission.correction

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One reading of the correction request: value, tariff, date and whether it is lower than the previous one. */
class VlIndication(
    @Expose @SerializedName("vl_value") val vlValue: Int,
    @Expose @SerializedName("tp_tar") val tpTar: Int,
    @Expose @SerializedName("dt_value") val dtValue: String,
    @Expose @SerializedName("pr_indic_dec") val prIndicDec: Int
)

/** A document (photo) attached to the correction request, by its uploaded id. */
class VlDoc(
    @Expose @SerializedName("id_doc") val idDoc: Long
)

/** The form part of the correction request: readings, photos, seal number and the user's note. */
class CounterCorrectionParamsRequest(
    @Expose @SerializedName("vl_indication") val vlIndication: List<VlIndication>,
    @Expose @SerializedName("vl_doc") val vlDoc: List<VlDoc>,
    @Expose @SerializedName("nn_plomb") val pNumberSeal: String?,
    @Expose @SerializedName("vl_note") val sysComment: String?
)

/** One meter reading row of the correction request: the previous (idMeter 2) or the new one (idMeter 1). */
data class VlCounterRequest(
    @Expose @SerializedName("id_meter") val idMeter: Int,
    @Expose @SerializedName("nm_meter") val nmMeter: String? = null,
    @Expose @SerializedName("pr_correct") val prCorrect: Int? = null,
    @Expose @SerializedName("dt_value") val dtValue: String? = null,
    @Expose @SerializedName("tp_obh") val tpObh: String? = null,
    @Expose @SerializedName("nm_org_check") val nmOrgCheck: String? = null,
    @Expose @SerializedName("sys_calc") val sysCalc: String? = null,
    @Expose @SerializedName("tp_calc") val tpCalc: String? = null,
    @Expose @SerializedName("tp_tar") val tpTar: String? = null,
    @Expose @SerializedName("vl_value") val vlValue: Float? = null,
    @Expose @SerializedName("sys_comment") val sysComment: String? = null,
    @Expose @SerializedName("pr_indic_dec") val prIndicDec: Int? = null
)

/** The meter rows of the correction request, sent as one JSON object. */
class VlCounterWrapper(
    @Expose @SerializedName("vl_counter") val vlCounter: List<VlCounterRequest>
)
