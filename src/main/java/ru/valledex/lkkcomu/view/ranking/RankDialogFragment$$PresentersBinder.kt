/*
 * Lets Moxy fill RankDialogFragment's presenter field. The binder reports one field. Moxy gets the
 * presenter from the fragment's createPresenter through providePresenter, then hands it to bind,
 * which stores it in the fragment.
 */
package ru.valledex.lkkcomu.view.ranking

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.valledex.lkkcomu.presenter.rankings.RankingPresenter

class `RankDialogFragment$$PresentersBinder` : PresenterBinder<RankDialogFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RankDialogFragment>> {
        val fields = ArrayList<PresenterField<in RankDialogFragment>>(1)
        fields.add(PresenterFieldBinding())
        return fields
    }

    inner class PresenterFieldBinding : PresenterField<RankDialogFragment>(
        "presenter",
        null,
        RankingPresenter::class.java
    ) {
        override fun bind(fragment: RankDialogFragment, presenter: MvpPresenter<*>) {
            // The cast holds when Moxy passes back the instance providePresenter built, which is a
            // RankingPresenter.
            fragment.presenter = presenter as RankingPresenter
        }

        override fun providePresenter(fragment: RankDialogFragment): MvpPresenter<*> {
            return fragment.createPresenter()
        }
    }
}
