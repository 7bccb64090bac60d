/*
 * Stores the commands of the history view and forwards them to the attached views, so a recreated
 * screen gets its last state back. Each override wraps its call in a Command that pairs a tag with
 * a Moxy strategy, and apply lets the command queue take it in before the views see it. Commands
 * that share a tag replace one another, so the queue holds at most one list, one progress state,
 * one account header and one counter type. Picker, dialog and scroll commands are skipped and
 * never kept.
 */
package app.feature.history

import app.feature.history.adapter.PaymentItem
import app.model.counter.CounterType
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategy
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsData
import ru.valledex.lkkcomu.model.pojo.`2`.MesIndicationItem
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsItem
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItem
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.StatsTkoChargedItem

/**
 * Moxy view state for [BillsPaymentsIndicationsHistoryView], written by hand. The shown list is one
 * command ("list"), so only the last list is replayed; the progress shown or hidden likewise.
 */
class BillsPaymentsIndicationsHistoryViewState :
    MvpViewState<BillsPaymentsIndicationsHistoryView>(), BillsPaymentsIndicationsHistoryView {

    override fun showAccountInfo(indicationType: Int, accountToAct: Account, startDate: String?, endDate: String?) =
        apply(Command("showAccountInfo", AddToEndSingleTagStrategy::class.java) { it.showAccountInfo(indicationType, accountToAct, startDate, endDate) })

    /**
     * Tag "list" is shared by all eight list methods: after showMesBills and then showPayments, a
     * reattached view receives only showPayments.
     */
    override fun showMesBills(mesBillsData: List<MesBillsData>) =
        apply(Command("list", AddToEndSingleTagStrategy::class.java) { it.showMesBills(mesBillsData) })

    override fun showMesIndications(indicationItems: List<MesIndicationItem>) =
        apply(Command("list", AddToEndSingleTagStrategy::class.java) { it.showMesIndications(indicationItems) })

    override fun showMoeIndications(indicationItems: List<MoeIndicationsItem>) =
        apply(Command("list", AddToEndSingleTagStrategy::class.java) { it.showMoeIndications(indicationItems) })

    override fun showMoeCharged(statsMoeChargedItems: List<StatsMoeChargedItem>) =
        apply(Command("list", AddToEndSingleTagStrategy::class.java) { it.showMoeCharged(statsMoeChargedItems) })

    override fun showTkoCharged(statsTkoChargedItems: List<StatsTkoChargedItem>) =
        apply(Command("list", AddToEndSingleTagStrategy::class.java) { it.showTkoCharged(statsTkoChargedItems) })

    override fun showPayments(paymentItems: List<PaymentItem>) =
        apply(Command("list", AddToEndSingleTagStrategy::class.java) { it.showPayments(paymentItems) })

    override fun showPaymentHistory(paymentItems: List<PaymentItem>) =
        apply(Command("list", AddToEndSingleTagStrategy::class.java) { it.showPaymentHistory(paymentItems) })

    override fun showPaymentItems(paymentItems: List<PaymentItem>) =
        apply(Command("list", AddToEndSingleTagStrategy::class.java) { it.showPaymentItems(paymentItems) })

    override fun showCounterType(counterType: CounterType) =
        apply(Command("showCounterType", AddToEndSingleTagStrategy::class.java) { it.showCounterType(counterType) })

    /**
     * showProgress and hideProgress share tag "progress", so after showProgress followed by
     * hideProgress only hideProgress is replayed and a reattached screen does not spin.
     */
    override fun showProgress() =
        apply(Command("progress", AddToEndSingleTagStrategy::class.java) { it.showProgress() })

    override fun hideProgress() =
        apply(Command("progress", AddToEndSingleTagStrategy::class.java) { it.hideProgress() })

    /**
     * SkipStrategy keeps nothing in the queue, so this reaches only views attached at the time of
     * the call.
     */
    override fun showStartDatePicker() =
        apply(Command("showStartDatePicker", SkipStrategy::class.java) { it.showStartDatePicker() })

    override fun showEndDatePicker() =
        apply(Command("showEndDatePicker", SkipStrategy::class.java) { it.showEndDatePicker() })

    override fun showCountersTypeDialog() =
        apply(Command("showCountersTypeDialog", SkipStrategy::class.java) { it.showCountersTypeDialog() })

    override fun scrollToItem(position: Int) =
        apply(Command("scrollToItem", SkipStrategy::class.java) { it.scrollToItem(position) })

    /**
     * The strategy updates the stored queue first, so tagged commands are remembered even when no
     * view is attached and the early return skips delivery. afterApply then runs only when views
     * actually received the command.
     */
    private fun apply(command: Command) {
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) command.apply(view)
        viewCommands.afterApply(command)
    }

    /**
     * Adapts a lambda to Moxy's ViewCommand, so each override needs only a tag, a strategy and the
     * call to make on a view.
     */
    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        private val call: (BillsPaymentsIndicationsHistoryView) -> Unit
    ) : ViewCommand<BillsPaymentsIndicationsHistoryView>(tag, strategy) {
        override fun apply(mvpView: BillsPaymentsIndicationsHistoryView) = call(mvpView)
    }
}
