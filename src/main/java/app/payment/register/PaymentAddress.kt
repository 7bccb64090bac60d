/*
 * Email and phone pair that getPayAddress supplies for PaymentUiElements.
 */
package app.payment.register

data class PaymentAddress(
    val email: String,
    val phone: String
)
