package ru.valledex.lkkcomu.domain.entity.catalog

/** A promotion applied to a request. */
data class VlPromo(
    val idPromo: String,
    val nmPromo: String,
    val prPercent: Boolean,
    val smDiscount: Float
)
