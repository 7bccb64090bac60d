package ru.valledex.lkkcomu.domain.entity.catalog

import java.util.Date

/** Which account's orders, of which provider, in which period. */
data class FilterOrderedServices(
    var accountNumber: String?,
    var provider: Long?,
    var startTime: Date,
    var endTime: Date
)
