/*
 * Gson fills the @SerializedName fields from one entry of a meters reply. Readings come in three
 * parallel groups, T1 to T3, one per tariff, each with a name, a tariff code, and previous, last,
 * today and last-in-period values. Fields marked @Transient are skipped by Gson in both
 * directions, so the typed readings, their starting values and the screen's extras exist only on
 * the device and are set by code after parsing. Defaults on non-null fields apply when a key is
 * absent, because the class is built through its no-argument constructor.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.counters

import app.core.live.DateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.domain.entity.counter.IndicationCounterEntity
import ru.valledex.lkkcomu.domain.entity.counter.MesCounterCorrectionAvailableEntity
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.CounterProperties

/**
 * A meter of an MES-type account as the readings screen shows it: its number and tariffs, the last and
 * today's readings, the period readings are taken in, and the readings the user types (vlT1..vlT3).
 */
class MesCounter : CounterProperties() {

    /**
     * Non-null with default 0, so an entry without id_counter gives 0, not null.
     */
    @SerializedName("id_counter") @Expose var idCounter: Int = 0
    @SerializedName("nm_meter") @Expose var nmMeter: String? = null
    @SerializedName("nm_mpi") @Expose var nmMpi: String? = null
    @SerializedName("nm_meter_num") @Expose var nmMeterNum: String? = null
    @SerializedName("dt_mpi") @Expose var dtMpi: String? = null
    /**
     * Boxed Ints here and below stay null when their key is absent.
     */
    @SerializedName("pr_flat_meter") @Expose var prFlatMeter: Int? = null
    /** Number of tariffs, that is of reading fields (1 to 3). */
    @SerializedName("nn_tariff") @Expose var inputCount: Int = 1
    /**
     * Defaults to true, so a meter reads as available unless the reply sends false.
     */
    @SerializedName("pr_available") @Expose var isAvailable: Boolean = true
    @SerializedName("nm_result") @Expose var nmResult: String? = null
    @SerializedName("pr_union") @Expose var prUnion: Int? = null
    @SerializedName("nm_notice") @Expose var nmNotice: String? = null
    @SerializedName("pr_change_meter") @Expose var prChangeMeter: Int? = null
    /** When readings are taken (the last reading's date for a replaced meter). */
    @SerializedName("dt_ind_inv") @Expose var dtIndInv: String? = null
    @SerializedName("dt_last_ind") @Expose var dtLastInd: String? = null
    @SerializedName("dt_last_in_period") @Expose var dtLastInPeriod: String? = null
    /**
     * These four flags default to false when their key is absent.
     */
    @SerializedName("pr_ind_in_period") @Expose var areIndicationsInCurrentPeriod: Boolean = false
    @SerializedName("pr_prev_ind_counted") @Expose var arePreviousIndicationsTakenIntoAccount: Boolean = false
    @SerializedName("pr_correct_avail") @Expose var isCounterCorrectingAvailable: Boolean = false
    @SerializedName("pr_room") @Expose var isRoomCounter: Boolean = false
    /**
     * Both default to 0 when the reply omits them.
     */
    @SerializedName("nn_period_start") @Expose var nnPeriodStart: Int = 0
    @SerializedName("nn_period_end") @Expose var nnPeriodEnd: Int = 0

    /** Tariff codes of the new and the previous readings, and how the previous ones were taken. */
    @SerializedName("tp_tar_t1") @Expose var tpTarT1: Int? = null
    @SerializedName("tp_tar_t2") @Expose var tpTarT2: Int? = null
    @SerializedName("tp_tar_t3") @Expose var tpTarT3: Int? = null
    @SerializedName("tp_tar_t1_inv") @Expose var tpTarT1Inv: Int? = null
    @SerializedName("tp_tar_t2_inv") @Expose var tpTarT2Inv: Int? = null
    @SerializedName("tp_tar_t3_inv") @Expose var tpTarT3Inv: Int? = null
    @SerializedName("tp_obh_inv") @Expose var tpObhInv: Int? = null
    @SerializedName("nm_obh_inv") @Expose var nmObhInv: String? = null
    @SerializedName("nm_tp_asq_inv") @Expose var nmTpAsqInv: String? = null
    @SerializedName("kd_tp_ask_inv") @Expose var kdTpAskInv: Int? = null
    @SerializedName("nm_t1") @Expose var nmT1: String? = null
    @SerializedName("nm_t2") @Expose var nmT2: String? = null
    @SerializedName("nm_t3") @Expose var nmT3: String? = null
    @SerializedName("nm_t1_inv") @Expose var nmT1Inv: String? = null
    @SerializedName("nm_t2_inv") @Expose var nmT2Inv: String? = null
    @SerializedName("nm_t3_inv") @Expose var nmT3Inv: String? = null
    /**
     * Previous and last readings are non-null with default 0f, so an absent key cannot be told
     * apart from a reading of 0; for example, an entry with no vl_t2_last_ind gives vlT2LastInd
     * 0.0.
     */
    @SerializedName("vl_t1_inv") @Expose var vlT1Inv: Float = 0f
    @SerializedName("vl_t2_inv") @Expose var vlT2Inv: Float = 0f
    @SerializedName("vl_t3_inv") @Expose var vlT3Inv: Float = 0f
    @SerializedName("vl_t1_last_ind") @Expose var vlT1LastInd: Float = 0f
    @SerializedName("vl_t2_last_ind") @Expose var vlT2LastInd: Float = 0f
    @SerializedName("vl_t3_last_ind") @Expose var vlT3LastInd: Float = 0f
    /**
     * Today's and last-in-period readings are nullable, so a missing value stays null instead of
     * 0.
     */
    @SerializedName("vl_t1_today") @Expose var vlT1Today: Float? = null
    @SerializedName("vl_t2_today") @Expose var vlT2Today: Float? = null
    @SerializedName("vl_t3_today") @Expose var vlT3Today: Float? = null
    @SerializedName("vl_t1_last_in_period") @Expose var vlT1LastInPeriod: Float? = null
    @SerializedName("vl_t2_last_in_period") @Expose var vlT2LastInPeriod: Float? = null
    @SerializedName("vl_t3_last_in_period") @Expose var vlT3LastInPeriod: Float? = null

    /** The readings the user typed, per tariff. */
    @Transient var vlT1: String? = null
    /**
     * Kept as strings, so exactly what the user typed is stored, including an empty or partial
     * entry.
     */
    @Transient var vlT2: String? = null
    @Transient var vlT3: String? = null

    /** Today's readings put into the fields when the meter is shown. */
    @Transient var vlT1InitialValue: String? = null
    @Transient var vlT2InitialValue: String? = null
    @Transient var vlT3InitialValue: String? = null

    /**
     * Screen extras attached after loading; none of them comes from the reply.
     */
    @Transient var headerDescription: String? = null
    @Transient var indicationCounterEntity: IndicationCounterEntity? = null
    @Transient var counterCorrectAvailabilityProperty: MesCounterCorrectionAvailableEntity? = null
    @Transient var counterAddress: String? = null
    @Transient var prCorrect: Int? = null
    @Transient var prCorrReqAvail: Int? = null

    /**
     * A getter with no backing field: it calls DateUtils.format on each read, so it follows later
     * changes to dtLastInPeriod.
     */
    val formattedDataLastInPeriod: String get() = DateUtils.format(dtLastInPeriod)
}
