package ru.valledex.lkkcomu.presenter.balance_details_and_stats

import app.balance.stats.NodeMetaViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Moxy calls this to create the NodeMetaViewState that keeps commands for the view. */
class `BalanceDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = NodeMetaViewState()
}
