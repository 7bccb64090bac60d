/*
 * Screen that opens a new BillsPaymentsIndicationsHistoryFragment with its counter type set to 1.
 */
package app.core.events

import ru.valledex.lkkcomu.view.bill_payments_indications_history.BillsPaymentsIndicationsHistoryFragment

object PaymentsScreen : ScreenBase2() {
    override val screenName = "PaymentsViewController"

    override fun createFragment(): BillsPaymentsIndicationsHistoryFragment {
        val fragment = BillsPaymentsIndicationsHistoryFragment()
        // ReceiptsScreen builds the same fragment class but sets 0 instead.
        fragment.setCounterType(1)
        return fragment
    }

}
