/*
 * Gives Moxy a fresh MainUserViewState on every getViewState call; that state holds the commands
 * for the view.
 */
package ru.valledex.lkkcomu.presenter.main_user_screen

import app.presentation.main.MainUserViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MainUserPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MainUserViewState()
    }
}
