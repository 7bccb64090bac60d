package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * The requisites of an ordered paid service (services 2.0): the result code and the request.
 * The services-2.0 endpoints are not known here (StubCatalogRepository).
 */
data class PaidServiceRekv(
    val kdResult: Int,
    val vlData: VlData?
)
