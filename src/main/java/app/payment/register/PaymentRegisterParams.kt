/*
 * Registration input: the sum as text, plus an optional email and phone that are validated before
 * registering.
 */
package app.payment.register

data class PaymentRegisterParams(
    val smTotal: String,
    val email: String?,
    val phone: String?
)
