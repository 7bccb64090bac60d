package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * The answer to a services-2.0 order: the ordered service's id, or null with the reason in nmResult.
 */
data class OrderService20Result(
    val idService: Long?,
    val nmResult: String
)
