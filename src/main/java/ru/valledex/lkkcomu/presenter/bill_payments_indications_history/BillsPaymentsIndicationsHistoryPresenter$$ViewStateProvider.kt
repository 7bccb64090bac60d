package ru.valledex.lkkcomu.presenter.bill_payments_indications_history

import app.feature.history.BillsPaymentsIndicationsHistoryViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy calls this to create the BillsPaymentsIndicationsHistoryViewState that keeps commands for the view.
 */
open class `BillsPaymentsIndicationsHistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = BillsPaymentsIndicationsHistoryViewState()
}
