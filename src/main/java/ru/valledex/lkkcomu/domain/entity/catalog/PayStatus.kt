package ru.valledex.lkkcomu.domain.entity.catalog

/** The payment status of a contract. */
data class PayStatus(
    val kdStatusPay: Int?,
    val nmStatusPay: String?
)
