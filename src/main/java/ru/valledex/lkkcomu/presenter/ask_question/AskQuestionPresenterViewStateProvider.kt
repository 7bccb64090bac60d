/*
 * Gives Moxy a new `OrderedServicesViewState` to use as the view state for this ask-question
 * presenter's views.
 */
package ru.valledex.lkkcomu.presenter.ask_question

import client.mobile.app.ui.services.OrderedServicesViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Ask question state provider
 */
open class `AskQuestionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = OrderedServicesViewState()
}
