package ru.valledex.lkkcomu.domain.entity.catalog

/** The answer to an order: a message and, to pay, a link. */
data class OrderResult(
    val nmResult: String?,
    val nmLink: String
) {
    val message: String get() = nmResult.orEmpty()
    val link: String get() = nmLink

    /** A link comes only when the service must be paid. */
    val isNeedToPay: Boolean get() = nmLink.isNotEmpty()
}
