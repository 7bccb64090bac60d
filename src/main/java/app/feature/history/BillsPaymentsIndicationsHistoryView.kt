/*
 * Lists the screen commands that the history presenter sends for an account's bills, payments and
 * readings. The list methods each take one kind of item, and the view state class in this package
 * replays only the last list sent. Progress, the counter type and the account header last across
 * reattach. Pickers, the counter type dialog and scrolling are one-off actions.
 */
package app.feature.history

import app.feature.history.adapter.PaymentItem
import app.model.counter.CounterType
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsData
import ru.valledex.lkkcomu.model.pojo.`2`.MesIndicationItem
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsItem
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItem
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.StatsTkoChargedItem

/**
 * The history of an account's bills (charges), payments or readings for a period. Lists and state
 * are replayed on reattach; pickers, dialogs and scrolling only reach an attached view.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface BillsPaymentsIndicationsHistoryView : MvpView {

    /**
     * Sets the header from the account, the kind of history and the chosen period; either date may
     * be null.
     */
    fun showAccountInfo(indicationType: Int, accountToAct: Account, startDate: String?, endDate: String?)

    /**
     * Each list method fills the same list area, so showing one list replaces whichever list was
     * shown before.
     */
    fun showMesBills(mesBillsData: List<MesBillsData>)

    fun showMesIndications(indicationItems: List<MesIndicationItem>)

    fun showMoeIndications(indicationItems: List<MoeIndicationsItem>)

    fun showMoeCharged(statsMoeChargedItems: List<StatsMoeChargedItem>)

    fun showTkoCharged(statsTkoChargedItems: List<StatsTkoChargedItem>)

    fun showPayments(paymentItems: List<PaymentItem>)

    fun showPaymentHistory(paymentItems: List<PaymentItem>)

    fun showPaymentItems(paymentItems: List<PaymentItem>)

    fun showCounterType(counterType: CounterType)

    /**
     * Paired with hideProgress; the view state keeps only the later of the two for replay.
     */
    fun showProgress()

    fun hideProgress()

    /**
     * Skipped, so a picker is never reopened after rotation; a call with no view attached is lost.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showStartDatePicker()

    @StateStrategyType(SkipStrategy::class)
    fun showEndDatePicker()

    @StateStrategyType(SkipStrategy::class)
    fun showCountersTypeDialog()

    @StateStrategyType(SkipStrategy::class)
    fun scrollToItem(position: Int)
}
