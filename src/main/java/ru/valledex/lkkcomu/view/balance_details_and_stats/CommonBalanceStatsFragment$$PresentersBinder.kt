/*
 * Connects the fragment's presenter property to Moxy. getPresenterFields returns a single binding
 * tagged "presenter", with no presenter id. Its providePresenter asks the fragment to build a
 * BalanceStatsPresenter. Its bind writes the instance Moxy hands back into the fragment.
 */
package ru.valledex.lkkcomu.view.balance_details_and_stats

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.valledex.lkkcomu.presenter.balance_details_and_stats.BalanceStatsPresenter

class `CommonBalanceStatsFragment$$PresentersBinder` : PresenterBinder<CommonBalanceStatsFragment>() {

    override fun getPresenterFields(): List<PresenterField<in CommonBalanceStatsFragment>> {
        val presenters = ArrayList<PresenterField<in CommonBalanceStatsFragment>>(1)

        presenters.add(PresenterFieldBinding())
        return presenters
    }

    inner class PresenterFieldBinding : PresenterField<CommonBalanceStatsFragment>("presenter", null, BalanceStatsPresenter::class.java) {

        override fun bind(target: CommonBalanceStatsFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if anything other than a BalanceStatsPresenter is
            // passed in.
            target.presenter = presenter as BalanceStatsPresenter
        }

        override fun providePresenter(target: CommonBalanceStatsFragment): MvpPresenter<*> {
            return target.createPresenter()
        }
    }
}
