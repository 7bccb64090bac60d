package app.payment.register

/** The bank's page where the registered payment is paid. */
data class PayLink(val url: String)
