/*
 * Converts bills responses into domain entities and replaces every missing field with a fixed
 * default. toBillsData builds the top-level entity and calls the two history mappers on each
 * common row and on each row of the nested detail lists.
 */
package app.data.mapper

import app.core.ProfileStateUtils
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsData
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsHistoryDataCommon
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsHistoryDataDetail
import ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills.MesBillsDataResponse
import ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills.MesBillsHistoryDataCommonResponse
import ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills.MesBillsHistoryDataDetailResponse

/**
 * A null idKorr becomes -1 and a null dtPeriod becomes an empty string, while smTotal goes through
 * ProfileStateUtils.parseSum. A null dataCommon or dataDetail gives an empty list. dataDetail
 * keeps its list-of-lists shape, with each inner list mapped row by row.
 */
fun MesBillsDataResponse.toBillsData(): MesBillsData {
    return MesBillsData(
        idKorr = idKorr ?: -1,
        dtPeriod = dtPeriod.orEmpty(),
        smTotal = ProfileStateUtils.parseSum(smTotal),
        dataCommon = dataCommon?.map { it.toBillsHistoryCommon() } ?: emptyList(),
        dataDetail = dataDetail?.map { it.map { it.toBillsHistoryDetail() } } ?: emptyList(),
    )
}

/**
 * Null text fields become empty strings, a null vlValue becomes 0f and a null vlPrecision becomes
 * 0.
 */
fun MesBillsHistoryDataCommonResponse.toBillsHistoryCommon(): MesBillsHistoryDataCommon {
    return MesBillsHistoryDataCommon(
        nmValue = nmValue.orEmpty(),
        vlValue = vlValue ?: 0f,
        nmMu = nmMu.orEmpty(),
        vlPrecision = vlPrecision ?: 0,
        nmFormat = nmFormat.orEmpty()
    )
}

/**
 * Applies the same defaults as toBillsHistoryCommon, but to a detail row.
 */
fun MesBillsHistoryDataDetailResponse.toBillsHistoryDetail(): MesBillsHistoryDataDetail {
    return MesBillsHistoryDataDetail(
        nmValue = nmValue.orEmpty(),
        vlValue = vlValue ?: 0f,
        nmMu = nmMu.orEmpty(),
        vlPrecision = vlPrecision ?: 0,
        nmFormat = nmFormat.orEmpty()
    )
}
