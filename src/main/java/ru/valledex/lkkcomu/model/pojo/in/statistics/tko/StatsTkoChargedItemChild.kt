package ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko

/** A service of a TKO charge: its name and amount and the services under it. */
class StatsTkoChargedItemChild(
    val nmService: String?,
    val smCharge: Float?,
    val childServices: List<StatsTkoChargedItemChild>? = null
)
