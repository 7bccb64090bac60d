package ru.valledex.lkkcomu.presenter.new_password

import app.mobile.core.view.newpassword.NewPasswordViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy asks this for the view state, and each call returns a new NewPasswordViewState.
 */
class `NewPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = NewPasswordViewState()
}
