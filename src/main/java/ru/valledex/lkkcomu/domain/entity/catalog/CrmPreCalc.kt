package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * A price pre-calculation of a service, with or without a promocode (services 2.0).
 */
data class CrmPreCalc(
    val kdResult: Int,
    val nmResult: String?,
    val smTotal: Double?,
    val smDiscount: Double?,
    val nmUsedPromo: String,
    val prUsedPromoPercent: Boolean?,
    val vlUsedPromo: Double?,
    val nmPresentDescription: List<String>,
    val prPromocodeCheck: Boolean?,
    val prPotencialPromo: Boolean?,
    val nmPotencialPromo: List<String>
)
