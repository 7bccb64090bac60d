package ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe

import ru.valledex.lkkcomu.domain.entity.common.UiNode

/** A service of a MOE charge: its name and amount, the services under it and its own rows. */
class StatsMoeChargedItemChild(
    val nmService: String?,
    val smCharge: Float?,
    val childServices: List<StatsMoeChargedItemChild>? = null,
    val innerFields: List<UiNode>? = null
)
