/*
 * Singleton screen whose createFragment asks DetailsAndStatsFragment.createInstance for a fresh
 * fragment every time it is called.
 */
package app.core.events

import ru.valledex.lkkcomu.view.balance_details_and_stats.DetailsAndStatsFragment

internal object BalanceDetailsScreen : ScreenBase2() {
    override val screenName = "BalanceDetailsViewController"

    override fun createFragment(): DetailsAndStatsFragment {
        return DetailsAndStatsFragment.createInstance()
    }
}
