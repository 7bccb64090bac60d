/*
 * Supplies Moxy with a new AccountViewState each time it asks for
 * BalanceDetailsAndStatsPresenter's view state.
 */
package ru.valledex.lkkcomu.presenter.balance_details_and_stats

import app.balance.stats.AccountViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `BalanceDetailsAndStatsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = AccountViewState()
}
