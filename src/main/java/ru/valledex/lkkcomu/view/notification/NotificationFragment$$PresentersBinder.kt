/*
 * Moxy presenter binder for NotificationFragment whose single field, tagged "presenter", creates
 * the presenter by calling the fragment's providePresenter and assigns the result to the
 * fragment's presenter property.
 */
package ru.valledex.lkkcomu.view.notification

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.valledex.lkkcomu.presenter.notifications.NotificationPresenter

class `NotificationFragment$$PresentersBinder` : PresenterBinder<NotificationFragment>() {

    class PresenterBinding : PresenterField<NotificationFragment>("presenter", null, NotificationPresenter::class.java) {

        override fun bind(target: NotificationFragment, presenter: MvpPresenter<*>) {
            // Throws ClassCastException if the supplied presenter is not a NotificationPresenter.
            target.presenter = presenter as NotificationPresenter
        }

        override fun providePresenter(delegateTarget: NotificationFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in NotificationFragment>> {
        return mutableListOf(PresenterBinding())
    }
}
