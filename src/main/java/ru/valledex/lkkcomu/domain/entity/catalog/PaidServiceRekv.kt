package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * The requisites of an ordered paid service (services 2.0): the result code and the request.
 */
data class PaidServiceRekv(
    val kdResult: Int,
    val vlData: VlData?
)
