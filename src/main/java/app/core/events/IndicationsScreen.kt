/*
 * Singleton screen that builds a BillsPaymentsIndicationsHistoryFragment and sets its counter type
 * to 2 before returning the fragment to the caller.
 */
package app.core.events

import ru.valledex.lkkcomu.view.bill_payments_indications_history.BillsPaymentsIndicationsHistoryFragment

internal object IndicationsScreen : ScreenBase2() {
    override val screenName = "IndicationsViewController"

    override fun createFragment(): BillsPaymentsIndicationsHistoryFragment {
        val fragment = BillsPaymentsIndicationsHistoryFragment()
        fragment.setCounterType(2)
        return fragment
    }
}
