package ru.valledex.lkkcomu.domain.entity.bills_indications_details

/** A row of a bill's summary: name, value, unit, decimal places and format of the value. */
data class MesBillsHistoryDataCommon(
    val nmValue: String,
    val vlValue: Float,
    val nmMu: String,
    val vlPrecision: Int,
    val nmFormat: String
)
