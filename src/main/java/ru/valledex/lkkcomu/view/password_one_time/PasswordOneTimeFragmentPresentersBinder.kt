/*
 * Connects the one-time-password fragment to the Moxy presenter machinery by declaring one
 * presenter field named "presenter". For that field, Moxy gets the presenter from the fragment's
 * createPresenter method, and bind writes the result back into the fragment's lateinit presenter
 * property.
 */
package ru.valledex.lkkcomu.view.password_one_time

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.valledex.lkkcomu.presenter.password_one_time.PasswordOneTimePresenter

class `PasswordOneTimeFragment$$PresentersBinder` : PresenterBinder<PasswordOneTimeFragment>() {
    inner class PresenterFieldBinding :
        PresenterField<PasswordOneTimeFragment>(
            "presenter",
            null,
            PasswordOneTimePresenter::class.java
        ) {
        override fun bind(
            target: PasswordOneTimeFragment,
            presenter: MvpPresenter<*>
        ) {
            // The cast holds because providePresenter always returns the result of
            // createPresenter, which is a PasswordOneTimePresenter.
            target.presenter = presenter as PasswordOneTimePresenter
        }

        override fun providePresenter(
            target: PasswordOneTimeFragment
        ): MvpPresenter<*> {
            return target.createPresenter()
        }

    }

    override fun getPresenterFields(): MutableList<PresenterField<in PasswordOneTimeFragment>> =
        mutableListOf<PresenterField<in PasswordOneTimeFragment>>(PresenterFieldBinding())
}
