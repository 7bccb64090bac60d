/*
 * Finds every view of the history screen once, at construction, and keeps each in a read-only
 * field, so later code reads the fields instead of searching the tree again. The constructor is
 * private, so bind is the only way in; it takes a view that already holds the inflated layout and
 * returns a new binding on each call.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.R

/**
 * View binding written by hand for bills_payments_indications_history: the account, the period, the
 * readings' meter type and the history list.
 */
class BillsPaymentsIndicationsHistoryBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val scrollView: NestedScrollView = root.findViewById(R.id.history_scroll_view)
    val accountIcon: ImageView = root.findViewById(R.id.account_icon)
    val accountNumberText: TextView = root.findViewById(R.id.account_number)
    val accountTypeText: TextView = root.findViewById(R.id.history_account_type)
    val startDateBlock: View = root.findViewById(R.id.history_start_date_block)
    val startDateText: TextView = root.findViewById(R.id.history_start_date)
    val endDateBlock: View = root.findViewById(R.id.history_end_date_block)
    val endDateText: TextView = root.findViewById(R.id.history_end_date)
    val counterTypeSelector: TextView = root.findViewById(R.id.history_counter_type)
    val header: View = root.findViewById(R.id.history_header)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val emptyState: View = root.findViewById(R.id.history_empty_state)

    companion object {
        // Marked so Java callers reach bind as a static method; a missing id or a view of the
        // wrong class makes it throw.
        @JvmStatic
        fun bind(view: View): BillsPaymentsIndicationsHistoryBinding = BillsPaymentsIndicationsHistoryBinding(view)
    }
}
