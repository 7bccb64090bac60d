package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * Parameters of a promo-code price pre-calculation (services 2.0); a null promocode asks for the
 * price without one.
 */
data class CatalogPromoParams(
    val idService: String,
    val uuidPriceListRow: String?,
    val promocode: String?
)
