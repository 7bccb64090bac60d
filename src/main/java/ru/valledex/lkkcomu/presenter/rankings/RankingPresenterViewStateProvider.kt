/*
 * Gives Moxy the view state for RankingPresenter: a new RankingViewState on each call.
 */
package ru.valledex.lkkcomu.presenter.rankings

import app.lorlavan.view.RankingViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RankingPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = RankingViewState()
}
