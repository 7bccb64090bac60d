package ru.valledex.lkkcomu.domain.entity.bills_indications_details

/** A row of a bill's details, shaped like [MesBillsHistoryDataCommon]. */
data class MesBillsHistoryDataDetail(
    val nmValue: String,
    val vlValue: Float,
    val nmMu: String,
    val vlPrecision: Int,
    val nmFormat: String
)
