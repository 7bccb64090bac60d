package ru.valledex.lkkcomu.domain.entity.catalog

/** A category of the services-2.0 catalog. */
data class PaidServiceCategory(
    val idCategory: Long?,
    val title: String
)
