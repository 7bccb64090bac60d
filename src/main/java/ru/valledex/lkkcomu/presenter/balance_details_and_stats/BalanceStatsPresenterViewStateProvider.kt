/*
 * Supplies Moxy with a fresh `BalanceStatsViewState` for `BalanceStatsPresenter`, which queues and
 * replays commands to attached views.
 */
package ru.valledex.lkkcomu.presenter.balance_details_and_stats

import app.base.core.ui.stats.BalanceStatsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BalanceStatsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return BalanceStatsViewState()
    }
}
