package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * Parameters of a promo-code price pre-calculation (services 2.0); a null promocode asks for the
 * price without one. The services-2.0 endpoints are not known here (StubCatalogRepository).
 */
data class CatalogPromoParams(
    val idService: String,
    val uuidPriceListRow: String?,
    val promocode: String?
)
