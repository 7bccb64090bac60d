package app.catalog.order.service

/** A Google Pay payment to start: the amount, the merchant token and the request code. */
data class BillPaymentData(
    val smContract: Double,
    val token: String,
    val code: Int
)
