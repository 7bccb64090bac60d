/*
 * Holds one JSON record as Gson maps it. Every property binds to the snake_case key in its
 * @SerializedName and stays null when that key is missing or null.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MesTariffHistoryItem {

    @SerializedName("dt_st")
    @Expose
    var dtSt: String? = null

    @SerializedName("dt_en")
    @Expose
    var dtEn: String? = null

    @SerializedName("nm_t1")
    @Expose
    var nmT1: String? = null

    @SerializedName("nm_t2")
    @Expose
    var nmT2: String? = null

    @SerializedName("nm_t1_within")
    @Expose
    var nmT1Within: String? = null

    @SerializedName("nm_t3")
    @Expose
    var nmT3: String? = null

    /**
     * The vl_ keys are read as Float, which keeps only about seven significant digits, while the
     * nm_ and dt_ keys are kept as strings.
     */
    @SerializedName("vl_t1_tariff")
    @Expose
    var vlT1Tariff: Float? = null

    @SerializedName("nm_t2_within")
    @Expose
    var nmT2Within: String? = null

    @SerializedName("vl_t1_tariff_within")
    @Expose
    var vlT1TariffWithin: Float? = null

    @SerializedName("vl_t2_tariff")
    @Expose
    var vlT2Tariff: Float? = null

    @SerializedName("nm_t3_within")
    @Expose
    var nmT3Within: String? = null

    @SerializedName("vl_t2_tariff_within")
    @Expose
    var vlT2TariffWithin: Float? = null

    @SerializedName("vl_t3_tariff")
    @Expose
    var vlT3Tariff: Float? = null

    @SerializedName("vl_t3_tariff_within")
    @Expose
    var vlT3TariffWithin: Float? = null

}
