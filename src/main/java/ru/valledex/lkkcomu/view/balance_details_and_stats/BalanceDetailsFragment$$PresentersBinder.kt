/*
 * Supplies Moxy with the single presenter field of BalanceDetailsFragment. providePresenter asks
 * the fragment's createPresenter for an instance, and bind stores the instance Moxy hands back
 * into the fragment's presenter property.
 */
package ru.valledex.lkkcomu.view.balance_details_and_stats

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.valledex.lkkcomu.presenter.balance_details_and_stats.BalanceDetailsPresenter

/** Moxy binder, written by hand: fills the fragment's presenter field from its @ProvidePresenter method. */
class `BalanceDetailsFragment$$PresentersBinder` : PresenterBinder<BalanceDetailsFragment>() {

    override fun getPresenterFields(): List<PresenterField<in BalanceDetailsFragment>> =
        listOf(PresenterFieldBinding())

    inner class PresenterFieldBinding :
        PresenterField<BalanceDetailsFragment>("presenter", null, BalanceDetailsPresenter::class.java) {

        override fun bind(target: BalanceDetailsFragment, presenter: MvpPresenter<*>) {
            // The cast relies on the field being declared with BalanceDetailsPresenter's class; a
            // presenter of any other type would throw ClassCastException here.
            target.presenter = presenter as BalanceDetailsPresenter
        }

        override fun providePresenter(target: BalanceDetailsFragment): MvpPresenter<*> = target.createPresenter()
    }
}
