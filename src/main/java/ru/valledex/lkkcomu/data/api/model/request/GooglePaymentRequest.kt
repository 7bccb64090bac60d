package ru.valledex.lkkcomu.data.api.model.request

/** A Google Pay payment of a services-2.0 bill. */
data class GooglePaymentRequest(
    val idIndication: Int,
    val nnAccount: String,
    val smContract: Double?,
    val googleToken: String,
    val userMetrica: String
)
