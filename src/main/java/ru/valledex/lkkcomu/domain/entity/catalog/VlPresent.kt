package ru.valledex.lkkcomu.domain.entity.catalog

/** A gift that comes with a request. */
data class VlPresent(
    val idPresent: String,
    val nmPresent: String,
    val nnPresent: Int,
    val nmDescription: String
)
