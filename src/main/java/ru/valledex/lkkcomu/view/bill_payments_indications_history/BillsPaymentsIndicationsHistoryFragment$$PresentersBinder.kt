/*
 * Moxy binder that gives the fragment its one presenter. getPresenterFields returns a one-element
 * list whose field gets an instance from the fragment's providePresenter and, on bind, casts it
 * and stores it in the fragment's presenter property.
 */
package ru.valledex.lkkcomu.view.bill_payments_indications_history

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.valledex.lkkcomu.presenter.bill_payments_indications_history.BillsPaymentsIndicationsHistoryPresenter

class `BillsPaymentsIndicationsHistoryFragment$$PresentersBinder` : PresenterBinder<BillsPaymentsIndicationsHistoryFragment>() {

    /**
     * Sized for exactly one field, because the fragment declares a single injected presenter.
     */
    override fun getPresenterFields(): List<PresenterField<in BillsPaymentsIndicationsHistoryFragment>> {
        val arrayList = ArrayList<PresenterField<in BillsPaymentsIndicationsHistoryFragment>>(1)
        arrayList.add(PresenterFieldImpl())
        return arrayList
    }

    inner class PresenterFieldImpl : PresenterField<BillsPaymentsIndicationsHistoryFragment>("presenter", null, BillsPaymentsIndicationsHistoryPresenter::class.java) {
        override fun bind(target: BillsPaymentsIndicationsHistoryFragment, presenter: MvpPresenter<*>) {
            // The cast holds only because providePresenter returns this presenter type.
            target.presenter = presenter as BillsPaymentsIndicationsHistoryPresenter
        }

        override fun providePresenter(target: BillsPaymentsIndicationsHistoryFragment): MvpPresenter<*> {
            return  target.providePresenter()
        }
    }
}
