/*
 * Fills history rows with payments: the service as title, then date, amount and status.
 */
package app.feature.history.adapter

import android.view.ViewGroup
import app.ui.state.footer.BaseListAdapter

/** Payments, newest first as given; a tap opens a payment's rows. */
class PaymentItemsAdapter : BaseListAdapter<PaymentItem, HistoryRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryRowHolder =
        HistoryRowHolder.create(parent).apply { itemView.setOnClickListener { toggleFields() } }

    override fun onBindViewHolder(holder: HistoryRowHolder, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position) ?: return
        holder.bind(item.service, item.date, item.amount, item.status, item.fields)
    }
}
