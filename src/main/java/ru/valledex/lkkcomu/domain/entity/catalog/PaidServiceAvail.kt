package ru.valledex.lkkcomu.domain.entity.catalog

/** Whether paid services are shown at all. */
data class PaidServiceAvail(
    val prVisible: Boolean?
)
