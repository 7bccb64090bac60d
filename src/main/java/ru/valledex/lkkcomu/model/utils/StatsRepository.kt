/*
 * Builds the request maps for the current account's history and fetches charges, payments,
 * readings and consumption from StatsApi for MES, MOE and TKO accounts. postStats first sets the
 * list of months. The post methods then write fetched data into those ShowingStat objects in
 * place, month by month. Post charges before payments, because the overpayment is computed from
 * the charge already stored. The fetch methods mostly wrap API calls, and some map the reply into
 * domain items on the way.
 */
package ru.valledex.lkkcomu.model.utils

import app.account.balance.AccountRepository
import app.auth.StatsRequestBuilderImpl
import app.data.mapper.toBillsData
import app.mapper.statistics.toItem
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.service.StatsApi
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsData
import ru.valledex.lkkcomu.domain.entity.statistics.StatsMesPayedItem
import ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.MesIsCommunalItem
import ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.StatsMesPayedItemResponse
import ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.consumption.MesConsumptionStatsExample
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MesIndicationsExample
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.MesStatsComposed
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.ChargedMoeExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.PaymentMoeExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.ChargedTkoExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.PaymentTkoExample

/**
 * The account's statistics: the period queries of the current account, and the months of the
 * statistics screen ([showingStats]) that the parts posted here fill in: charged, paid, overpaid and
 * the consumption by tariff zone of each month.
 */
class StatsRepository(
    private val api: StatsApi,
    private val accountRepo: AccountRepository
) {

    /**
     * One builder shared by all query getters. queries() points it at the current account before
     * each use.
     */
    private val queries = StatsRequestBuilderImpl()

    /** The months shown, as the last [postStats] gave them. */
    var showingStats: List<ShowingStat> = emptyList()
        /**
         * Only postStats replaces the list. The post methods change the elements in place, not the
         * list itself.
         */
        private set

    /** Session, provider and the period from the first to the last month shown. */
    val simpleStatsQuery: HashMap<String, String> get() = queries().getSimpleHistoryQuery(accountRepo.session, null, null)

    /**
     * Each read builds a new map for whichever account is current at that moment, with the last
     * two arguments passed as null.
     */
    val tkoChargedStatsQuery: HashMap<String, String> get() = queries().getTkoChargedHistoryQuery(accountRepo.session, null, null)

    val moeChargedStatsQuery: HashMap<String, String> get() = queries().getMoeChargedHistoryQuery(accountRepo.session, null, null)

    private fun queries() = queries.apply { setAccount(accountRepo.accountToAct) }

    /**
     * Call this before the other post methods. While the list is empty, those methods change
     * nothing.
     */
    fun postStats(stats: List<ShowingStat>) {
        showingStats = stats
        queries.logShowings(stats)
    }

    /**
     * A date counts for a month when both start with the same seven characters. Null dates, dates
     * shorter than seven characters and months without a period never match. Sums are taken in
     * Double and stored as Float, and a month with no bills gets 0.
     */
    fun postChargedMes(charged: List<MesBillsData>) =
        showingStats.forEach { stat -> stat.charged = charged.filter { inMonth(it.dtPeriod, stat) }.sumOf { it.smTotal.toDouble() }.toFloat() }

    /**
     * A payment without an amount counts as 0.
     */
    fun postMesPayed(payed: List<StatsMesPayedItem>) =
        postPayed(payed.map { it.dtPay to (it.smPayed.value ?: 0f) })

    /**
     * Zone names and values of each month: from the consumption statistics when
     * [MesStatsComposed.isConsumptionStats] is set, from the readings otherwise.
     */
    fun postMesComposed(composed: MesStatsComposed) {
        // Each month uses only the first matching entry. A month with no match keeps the zone
        // values it had.
        showingStats.forEach { stat ->
            if (composed.isConsumptionStats == true) {
                composed.mesConsumptionStatsExample.data?.firstOrNull { inMonth(it.dtPeriod, stat) }?.let {
                    setZones(stat, it.nmT1, it.vlT1, it.nmT2, it.vlT2, it.nmT3, it.vlT3)
                }
            } else {
                // A reading is dated by its invoice period, or by its reading date when the period
                // is null.
                composed.mesIndicationExample.data?.firstOrNull { inMonth(it.dtInvoicePeriod ?: it.dtIndication, stat) }?.let {
                    setZones(stat, it.nmT1, it.vlT1, it.nmT2, it.vlT2, it.nmT3, it.vlT3)
                }
            }
        }
    }

    /**
     * A null data list is treated as empty, so every month's charge becomes 0.
     */
    fun postChargedMoe(charged: ChargedMoeExample) =
        showingStats.forEach { stat -> stat.charged = charged.data.orEmpty().filter { inMonth(it.dtPeriod, stat) }.sumOf { (it.smCharge ?: 0f).toDouble() }.toFloat() }

    fun postMoe(payments: PaymentMoeExample) = postPayed(payments.data.orEmpty().map { it.date() to (it.smPay ?: 0f) })

    fun postChargedTko(charged: ChargedTkoExample) =
        showingStats.forEach { stat -> stat.charged = charged.data.orEmpty().filter { inMonth(it.dtPeriod, stat) }.sumOf { (it.smCharge ?: 0f).toDouble() }.toFloat() }

    fun postTko(payments: PaymentTkoExample) = postPayed(payments.data.orEmpty().map { it.date() to (it.smPay ?: 0f) })

    /** Paid in each month, and what was paid beyond the month's charges. */
    private fun postPayed(payed: List<Pair<String?, Float>>) {
        // Example: charged 120 and paid 150 give overPay 30. Paid 100 gives 0, because
        // coerceAtLeast keeps the value from going negative. This reads whatever charged holds at
        // call time.
        showingStats.forEach { stat ->
            stat.payed = payed.filter { inMonth(it.first, stat) }.sumOf { it.second.toDouble() }.toFloat()
            stat.overPay = (stat.payed - stat.charged).coerceAtLeast(0f)
        }
    }

    /**
     * Null names and values are stored as well, so a month's three zones are always replaced
     * together.
     */
    private fun setZones(stat: ShowingStat, n1: String?, v1: Int?, n2: String?, v2: Int?, n3: String?, v3: Int?) {
        stat.tariffZone1Name = n1
        stat.zone1Value = v1
        stat.tariffZone2Name = n2
        stat.zone2Value = v2
        stat.tariffZone3Name = n3
        stat.zone3Value = v3
    }

    /** Dates are compared by their "yyyy-MM" start. */
    private fun inMonth(date: String?, stat: ShowingStat): Boolean =
        date != null && date.length >= 7 && stat.period?.take(7) == date.take(7)

    fun getMesInvoice(query: HashMap<String, String>): Single<List<MesBillsData>> =
        api.getMesInvoice(query).compose(BaseResponse.fetchResult()).map { list -> list.map { it.toBillsData() } }

    /** The charges of MES accounts are their bills. */
    fun getMesChargedStats(query: HashMap<String, String>): Single<List<MesBillsData>> = getMesInvoice(query)

    /**
     * Both MES payment calls map each reply item to a StatsMesPayedItem through toItem.
     */
    fun getMesPaymentStats(query: HashMap<String, String>): Single<List<StatsMesPayedItem>> =
        api.getMesPayments(query).compose(BaseResponse.fetchResult()).map(::toPayedItems)

    fun getMesPaysHistory(query: HashMap<String, String>): Single<List<StatsMesPayedItem>> =
        api.getMesPaysHistory(query).compose(BaseResponse.fetchResult()).map(::toPayedItems)

    private fun toPayedItems(list: List<StatsMesPayedItemResponse>) = list.map { it.toItem() }

    fun getMesIndications(query: HashMap<String, String>): Single<MesIndicationsExample> = api.getMesIndications(query)

    fun getMesIndicationsCom(query: HashMap<String, String>): Single<MesIndicationsExample> = api.getMesIndicationsCom(query)

    fun getMesConsumptionStats(query: HashMap<String, String>): Single<MesConsumptionStatsExample> =
        api.getMesConsumptionStats(query)

    /** The first entry of the reply; none gives an entry without the flag. */
    fun getMesIsCommunal(query: HashMap<String, String>): Single<MesIsCommunalItem> =
        api.getMesIsCommunal(query).compose(BaseResponse.fetchResult()).map { it.firstOrNull() ?: MesIsCommunalItem() }

    /**
     * The MOE and TKO calls return the raw replies. Their post methods treat a null data list as
     * empty.
     */
    fun getMoeChargedStats(query: HashMap<String, String>): Single<ChargedMoeExample> = api.getMoeCharged(query)

    fun getMoePaymentStats(query: HashMap<String, String>): Single<PaymentMoeExample> = api.getMoePayments(query)

    fun getMoeIndications(query: HashMap<String, String>): Single<MoeIndicationsExample> = api.getMoeIndications(query)

    fun getTkoChargedStats(query: HashMap<String, String>): Single<ChargedTkoExample> = api.getTkoCharged(query)

    fun getTkoPaymentStats(query: HashMap<String, String>): Single<PaymentTkoExample> = api.getTkoPayments(query)
}
