/*
 * Holds one ordered paid service for the orders list; the getters give screen names to server
 * fields and turn a null into an empty string.
 */
package ru.valledex.lkkcomu.domain.entity.catalog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A service the user ordered, as the orders list shows it. */
data class OrderedService(
    val idOrder: String?,
    val idService: String?,
    val smPrice: Double,
    val kdStatus: String?,
    val kdExec: String?,
    val nnAccount: String?,
    val date: Date,
    val paymentUrl: String,
    val prPay: Boolean
) {
    val accountNumber: String get() = idOrder.orEmpty()
    val title: String get() = idService.orEmpty()
    val price: Double get() = smPrice
    val status: String get() = kdStatus.orEmpty()
    val bidNumber: String get() = kdExec.orEmpty()
    val billNumber: String get() = nnAccount.orEmpty()
    val paymentLink: String get() = paymentUrl

    /**
     * Gives a two-digit day, a two-digit month and a four-digit year joined by dots; each call
     * builds its own formatter, so none is shared between threads.
     */
    fun getFormattedDate(): String = SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date)
}
