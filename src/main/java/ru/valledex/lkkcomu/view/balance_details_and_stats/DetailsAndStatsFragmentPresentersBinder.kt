/*
 * Connects DetailsAndStatsFragment's presenter field to Moxy. Its single PresenterField names the
 * field "presenter" with a null tag, gets an instance from the fragment's providePresenter, and
 * assigns it back with a cast.
 */
package ru.valledex.lkkcomu.view.balance_details_and_stats

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.valledex.lkkcomu.presenter.balance_details_and_stats.BalanceDetailsAndStatsPresenter

open class `DetailsAndStatsFragment$$PresentersBinder` : PresenterBinder<DetailsAndStatsFragment>() {
    open inner class PresenterFieldBinding :
        PresenterField<DetailsAndStatsFragment>("presenter", null, BalanceDetailsAndStatsPresenter::class.java) {
        public override fun bind(target: DetailsAndStatsFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy hands over a presenter of another type.
            target.presenter = presenter as BalanceDetailsAndStatsPresenter
        }

        public override fun providePresenter(target: DetailsAndStatsFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }

    public override fun getPresenterFields(): MutableList<PresenterField<in DetailsAndStatsFragment>> {
        val presenterList: ArrayList<PresenterField<in DetailsAndStatsFragment>> = ArrayList<PresenterField<in DetailsAndStatsFragment>>(1)
        presenterList.add(PresenterFieldBinding())
        return presenterList
    }
}
