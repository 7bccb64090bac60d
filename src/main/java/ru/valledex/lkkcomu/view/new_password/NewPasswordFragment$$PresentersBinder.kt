/*
 * Moxy presenter binder for NewPasswordFragment that lists its one presenter field, tagged
 * "presenter", so the library can get the presenter from the fragment's providePresenter and
 * assign it to the fragment's presenter property.
 */
package ru.valledex.lkkcomu.view.new_password

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.valledex.lkkcomu.presenter.new_password.NewPasswordPresenter

class `NewPasswordFragment$$PresentersBinder` : PresenterBinder<NewPasswordFragment>() {

    class PresenterBinding : PresenterField<NewPasswordFragment>("presenter", null, NewPasswordPresenter::class.java) {

        override fun bind(target: NewPasswordFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of any other type is passed in.
            target.presenter = presenter as NewPasswordPresenter
        }

        override fun providePresenter(delegateTarget: NewPasswordFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<in NewPasswordFragment>> {
        return mutableListOf(PresenterBinding())
    }
}
