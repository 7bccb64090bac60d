/*
 * Balance as display text plus its numeric value, built by PaymentUiZipper.
 */
package app.payment.register

data class PaymentBalance(
    val balance: String,
    val balanceRaw: Double
)
