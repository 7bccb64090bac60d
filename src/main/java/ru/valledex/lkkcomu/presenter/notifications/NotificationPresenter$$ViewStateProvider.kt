package ru.valledex.lkkcomu.presenter.notifications

import app.mobile.core.view.notification.NotificationViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Gives Moxy a new NotificationViewState for this presenter's view. */
class `NotificationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = NotificationViewState()
}
