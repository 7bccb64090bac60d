/*
 * Registers PinFragment's one presenter field with Moxy. providePresenter gets a new PinPresenter
 * from the fragment's Koin-backed createPresenter, and bind assigns it to the fragment's presenter
 * property.
 */
package ru.valledex.lkkcomu.view.pin

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.valledex.lkkcomu.presenter.pin.PinPresenter

class `PinFragment$$PresentersBinder`: PresenterBinder<PinFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PinFragment>> {
        val presenterBindings = ArrayList<PresenterField<in PinFragment>>(1)
        presenterBindings.add(PresenterFieldBinding())
        return presenterBindings
    }

    inner class PresenterFieldBinding:
        PresenterField<PinFragment>("presenter", null, PinPresenter::class.java) {

        override fun providePresenter(delegateTo: PinFragment): MvpPresenter<*> {
            return delegateTo.createPresenter()
        }

        override fun bind(delegateTo: PinFragment, presenter: MvpPresenter<*>?) {
            // The cast throws if Moxy passes anything other than a PinPresenter.
            delegateTo.presenter = presenter as PinPresenter
        }
    }
}
