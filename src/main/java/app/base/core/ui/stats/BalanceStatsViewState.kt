/*
 * Wraps each BalanceStatsView call in a Command tagged with the method's name and passes it to
 * apply. apply queues the command in viewCommands and runs it on every attached view, and Moxy
 * replays that queue to a view that attaches later.
 */
package app.base.core.ui.stats

import app.balance.stats.BalanceStatsView
import app.balance.stats.StatsMode
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat

/** Moxy view state for [BalanceStatsView], written by hand: the latest call of each command is replayed. */
class BalanceStatsViewState : MvpViewState<BalanceStatsView>(), BalanceStatsView {

    override fun showStat(currentPosition: Int, statsList: List<ShowingStat>, animate: Boolean, mode: StatsMode) =
        apply(Command("showStat") { it.showStat(currentPosition, statsList, animate, mode) })

    override fun setLoading(flag: Boolean) = apply(Command("setLoading") { it.setLoading(flag) })

    override fun setControlsEnabled(flag: Boolean) = apply(Command("setControlsEnabled") { it.setControlsEnabled(flag) })

    override fun showStats(statsList: List<ShowingStat>, currentPosition: Int) =
        apply(Command("showStats") { it.showStats(statsList, currentPosition) })

    override fun showPreviousStats(statsList: List<ShowingStat>, currentPosition: Int) =
        apply(Command("showPreviousStats") { it.showPreviousStats(statsList, currentPosition) })

    override fun showNextStats(statsList: List<ShowingStat>, currentPosition: Int) =
        apply(Command("showNextStats") { it.showNextStats(statsList, currentPosition) })

    private fun apply(command: Command) {
        viewCommands.beforeApply(command)
        // With no view attached the command is only queued, and afterApply is skipped.
        if (hasNotView()) return
        for (view in views) command.apply(view)
        viewCommands.afterApply(command)
    }

    /**
     * Each method has its own tag, so the strategy drops only an older call of the same method;
     * the latest showStats, showPreviousStats and showNextStats calls stay queued side by side.
     */
    private class Command(tag: String, private val call: (BalanceStatsView) -> Unit) :
        ViewCommand<BalanceStatsView>(tag, AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: BalanceStatsView) = call(mvpView)
    }
}
