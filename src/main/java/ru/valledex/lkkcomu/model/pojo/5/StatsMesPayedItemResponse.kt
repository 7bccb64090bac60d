/*
 * Gson reads one payment record into this class, keeping its date fields as unparsed strings.
 */
package ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatsMesPayedItemResponse {
    @SerializedName("date")
    @Expose
    var date: String?=null

    @SerializedName("dt_pay")
    @Expose
    var dtPay: String?=null

    @SerializedName("nm_service")
    @Expose
    var nmService: String?=null

    @SerializedName("nm_status")
    @Expose
    var nmStatus: String?=null

    /**
     * The SerializedName annotation maps key sm_pay onto smPayed despite the differing names.
     */
    @SerializedName("sm_pay")
    @Expose
    var smPayed : Float?=null
}
