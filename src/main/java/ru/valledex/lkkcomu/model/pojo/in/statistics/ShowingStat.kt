/*
 * Holds one period's displayed statistics: the charged, paid and overpaid sums, the consumption
 * lines, and up to three tariff zone name/value pairs.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.statistics

import java.util.ArrayList

data class ShowingStat(
    var period: String? = null,
    var consumption: ArrayList<String> = ArrayList(),
    var charged: Float = 0F,
    var payed: Float = 0F,
    var overPay: Float = 0F,
    var isAvailableNextPeriod: Boolean = false,
    var tariffZone1Name: String? = null,
    var zone1Value: Int? = null,
    var tariffZone2Name: String? = null,
    var zone2Value: Int? = null,
    var tariffZone3Name: String? = null,
    var zone3Value: Int? = null
) {
    /**
     * Appends rather than replaces, so repeated calls add up; "a<br>b" adds "a" and "b", and input
     * without "<br>" is added whole.
     */
    fun setConsumption(input: String) {
        val splitedStrng = input.split("<br>")
        consumption.addAll(splitedStrng)
    }
}
