package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * The answer to a services-2.0 order: the ordered service's id, or null with the reason in nmResult.
 * The services-2.0 endpoints are not known here (StubCatalogRepository).
 */
data class OrderService20Result(
    val idService: Long?,
    val nmResult: String
)
