/*
 * Supplies Moxy with a new PasswordOneTimeViewState whenever PasswordOneTimePresenter needs a view
 * state.
 */
package ru.valledex.lkkcomu.presenter.password_one_time

import app.client.core.ui.onetime.PasswordOneTimeViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PasswordOneTimePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PasswordOneTimeViewState()
}
