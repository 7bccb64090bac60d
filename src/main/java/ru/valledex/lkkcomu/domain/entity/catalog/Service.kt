/*
 * Holds one catalog paid service with the price-list data an order needs; title and price only
 * rename nmService and nmPrice. As a plain class it compares by identity, not by field values.
 */
package ru.valledex.lkkcomu.domain.entity.catalog

/** A paid service of the catalog with its price-list data. */
class Service(
    val nmService: String,
    val nmPrice: Double,
    val banner: ByteArray,
    val nmDesc: CharSequence,
    val prPrice: Boolean,
    val kdPaidService: Long?,
    val kdTpPriceList: Long?,
    val nmPriceListCode: String?,
    val prLs: Boolean?,
    val dtPriceList: String?,
    val nmPriceList: String?,
    val idCrmPaidService: String?,
    val paymentTypes: List<PaymentType>,
    val kdRegion: Long?,
    val kdProvider: Long?
) {
    val title: String get() = nmService
    val price: Double get() = nmPrice
}
