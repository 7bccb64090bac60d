package ru.valledex.lkkcomu.presenter.bill_payments_indications_history

import app.auth.AccountRepository
import app.auth.HistoryQueries
import app.balance.history.BillsIndicationsView
import app.core.live.DateUtils
import app.core.live.ext.logError
import app.domain.filter.PlaceType
import app.domain.filter.Selection
import g.a.q_2
import kotlin.properties.Delegates
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.valledex.lkkcomu.domain.entity.statistics.StatsMesPayedItem
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsExample
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsItem
import ru.valledex.lkkcomu.model.utils.StatsRepository

@InjectViewState
class BillsPaymentsIndicationsHistoryPresenter(
    private val repo: AccountRepository,
    private val historyQueries: HistoryQueries,
    private val statsRepository: StatsRepository,
    initialSelection: Selection
) : MvpPresenter<BillsIndicationsView>() {

    /**
     * Both lists start empty, so changing only the place type before any load shows an empty list.
     */
    private var roomPayments: List<StatsMesPayedItem> = emptyList()
    private var payments: List<StatsMesPayedItem> = emptyList()

    // Same period: only the shown list changes; another period: history is loaded again
    var selection: Selection by Delegates.observable(initialSelection) { _, oldValue, newValue ->
        if (newValue != oldValue) {
            if (newValue.dateFrom == oldValue.dateFrom && newValue.dateTo == oldValue.dateTo) {
                if (newValue.placeType == PlaceType.ROOM) {
                    viewState.showPayments(roomPayments)
                } else {
                    viewState.showPayments(payments)
                }
            } else {
                loadHistory(repo.accountToAct, newValue.dateFrom, newValue.dateTo)
            }
        }
    }

    // Newest indications first
    private val indicationsByDateDescending = Comparator<MoeIndicationsItem> { item, item1 ->
        val date = DateUtils.toMillis(item.dtIndication)
        val date1 = DateUtils.toMillis(item1.dtIndication)
        if (date < date1) 1 else if (date > date1) -1 else 0
    }

    /**
     * Counters with null data give no ids.
     */
    private val counterIds: (MoeCountersInfoExample) -> List<Int> = { moeCountersExample ->
        moeCountersExample.data?.map { it.idCounter } ?: emptyList()
    }

    /**
     * The request is built on each call, so it uses the session current at that moment.
     */
    private val indicationsByCounter: (Int) -> q_2<out MoeIndicationsExample> = { id ->
        statsRepository.getMoeIndications(historyQueries.indicationsRequest(id, repo.session)).L()
    }

    private val mergePayments: (List<StatsMesPayedItem>, List<StatsMesPayedItem>) -> List<StatsMesPayedItem> = { one, two ->
        listOf(one, two).flatten().sortedBy { it.nmService }.reversed().sortedBy { it.dtPay }.reversed()
    }

    private val logFailure: (Throwable) -> Unit = { logError(it) }

    private fun loadHistory(account: Account, dateFrom: String?, dateTo: String?) {
    }
}
