/*
 * Moxy view contract for the statistics screen. It covers one month in a given mode, whole,
 * earlier or later stat lists, and loading and control state. Only each method's latest call is
 * kept for replay.
 */
package app.balance.stats

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat

@StateStrategyType(AddToEndSingleStrategy::class)
interface BalanceStatsView : MvpView {

    fun showStat(currentPosition: Int, statsList: List<ShowingStat>, animate: Boolean, mode: StatsMode)

    fun setLoading(flag: Boolean)

    fun setControlsEnabled(flag: Boolean)

    fun showStats(statsList: List<ShowingStat>, currentPosition: Int)

    fun showPreviousStats(statsList: List<ShowingStat>, currentPosition: Int)

    fun showNextStats(statsList: List<ShowingStat>, currentPosition: Int)

}
