/*
 * Screen that opens a new BillsPaymentsIndicationsHistoryFragment with its counter type set to 0.
 */
package app.core.events

import ru.valledex.lkkcomu.view.bill_payments_indications_history.BillsPaymentsIndicationsHistoryFragment

object ReceiptsScreen : ScreenBase2() {
    override val screenName = "RecieptsViewController"

    override fun createFragment(): BillsPaymentsIndicationsHistoryFragment {
        val fragment = BillsPaymentsIndicationsHistoryFragment()
        // PaymentsScreen builds the same fragment class with counter type 1 instead.
        fragment.setCounterType(0)
        return fragment
    }
}
