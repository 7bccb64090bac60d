package ru.valledex.lkkcomu.domain.entity.catalog

/** One answer of the services-2.0 order history. */
data class PaidServiceHistory(
    val kdResult: Int?,
    val nmResult: String?,
    val vlData: List<VlData>?
)
