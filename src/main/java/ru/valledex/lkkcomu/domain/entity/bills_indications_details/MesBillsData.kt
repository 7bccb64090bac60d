package ru.valledex.lkkcomu.domain.entity.bills_indications_details

import app.balance.history.DateSource

/** One MES bill: its period, total and the common and detailed rows of the bill. */
data class MesBillsData(
    val idKorr: Int,
    val dtPeriod: String,
    val smTotal: Float,
    val dataCommon: List<MesBillsHistoryDataCommon>,
    val dataDetail: List<List<MesBillsHistoryDataDetail>>
) : DateSource {
    override fun date(): String = dtPeriod
}
