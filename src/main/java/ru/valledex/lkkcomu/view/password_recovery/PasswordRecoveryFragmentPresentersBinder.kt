/*
 * Connects the password-recovery fragment to the Moxy presenter machinery by declaring one
 * presenter field named "presenter". For that field, Moxy gets the presenter from the fragment's
 * createPresenter method, and bind writes the result back into the fragment's lateinit presenter
 * property.
 */
package ru.valledex.lkkcomu.view.password_recovery

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.valledex.lkkcomu.presenter.recovery.PasswordRecoveryPresenter

class `PasswordRecoveryFragment$$PresentersBinder` : PresenterBinder<PasswordRecoveryFragment>() {
    inner class PresenterFieldBinding :
        PresenterField<PasswordRecoveryFragment>(
            "presenter",
            null,
            PasswordRecoveryPresenter::class.java
        ) {
        override fun bind(
            target: PasswordRecoveryFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because providePresenter always returns the result of
            // createPresenter, which is a PasswordRecoveryPresenter.
            target.presenter = presenter as PasswordRecoveryPresenter
        }

        override fun providePresenter(
            target: PasswordRecoveryFragment
        ): MvpPresenter<*> {
            return target.createPresenter()
        }

    }

    override fun getPresenterFields(): MutableList<PresenterField<in PasswordRecoveryFragment>> =
        mutableListOf<PresenterField<in PasswordRecoveryFragment>>(PresenterFieldBinding())
}
