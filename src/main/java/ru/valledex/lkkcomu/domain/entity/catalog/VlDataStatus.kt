package ru.valledex.lkkcomu.domain.entity.catalog

/** The status of a services-2.0 request. */
data class VlDataStatus(
    val kdStatus: Int?,
    val nmStatus: String?
)
