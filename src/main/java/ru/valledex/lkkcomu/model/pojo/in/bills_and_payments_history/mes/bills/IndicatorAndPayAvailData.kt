/*
 * Wraps two nullable availability flags; each getter folds null into false.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Доступны ли передача показаний и оплата по лицевому счёту.
 */
data class IndicatorAndPayAvailData(
    @Expose
    @SerializedName("pr_indication_avail")
    val prIndicationAvail: Boolean? = null,
    @Expose
    @SerializedName("pr_pay_avail")
    val prPayAvail: Boolean? = null
) {
    /**
     * Only an explicit true gives true: null and false both give false, so a reply missing the key
     * reads as unavailable.
     */
    fun getPayAvail(): Boolean = prPayAvail == true

    fun getIndAvail(): Boolean = prIndicationAvail == true
}
