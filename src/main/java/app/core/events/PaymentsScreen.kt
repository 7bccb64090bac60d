package app.core.events

import ru.valledex.lkkcomu.view.bill_payments_indications_history.BillsPaymentsIndicationsHistoryFragment

object PaymentsScreen : ScreenBase2() {
    val screenName = "PaymentsViewController"

    override fun c(): BillsPaymentsIndicationsHistoryFragment {
        val fragment = BillsPaymentsIndicationsHistoryFragment()
        // Same fragment as ReceiptsScreen, distinguished only by counterType 1.
        fragment.counterType = 1
        return fragment
    }

}
