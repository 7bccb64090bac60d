package ru.valledex.lkkcomu.view.balance_details_and_stats

import app.LayoutIds
import app.balance.stats.AbstractBalanceStatsFragment

/** The statistics tab of the balance screen: charts and figures month by month. */
class BalanceStatsFragment : AbstractBalanceStatsFragment() {

    override val layoutResource = LayoutIds.fragmentBalanceStats
}
