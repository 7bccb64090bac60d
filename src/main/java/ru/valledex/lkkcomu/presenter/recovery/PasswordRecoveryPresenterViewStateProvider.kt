/*
 * Gives Moxy the view state for PasswordRecoveryPresenter: a new RecoveryViewState on each call.
 */
package ru.valledex.lkkcomu.presenter.recovery

import app.mobile.client.view.recovery.RecoveryViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PasswordRecoveryPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = RecoveryViewState()
}
