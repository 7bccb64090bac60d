package ru.valledex.lkkcomu.domain.entity.catalog

import java.util.Date

/** The services-2.0 requests of one day. */
data class OrderedService20Item(
    val date: Date,
    val items: List<VlData>
)
