/*
 * Gives Moxy a new ContentViewState whenever PinPresenter needs a view state.
 */
package ru.valledex.lkkcomu.presenter.pin

import app.client.core.ui.pin.ContentViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PinPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ContentViewState()
}
