/*
 * Supplies the view-state for the splash presenter: each call to getViewState builds and returns a
 * new SplashScreenViewState.
 */
package ru.valledex.lkkcomu.presenter.splash_screen

import app.client.core.presentation.splash.SplashScreenViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `SplashScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SplashScreenViewState()
    }
}
