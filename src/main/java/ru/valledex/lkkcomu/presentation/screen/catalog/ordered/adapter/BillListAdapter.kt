/*
 * Shows one row per day. Each DayViewHolder owns a nested vertical list with its own
 * VlDataAdapter, which receives that day's requests on bind. Both click callbacks are passed down
 * into every nested adapter. The outer list redraws only when notifyChanged is called after items
 * is set.
 */
package ru.valledex.lkkcomu.presentation.screen.catalog.ordered.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.catalog.service.order.adapter.VlDataAdapter
import app.resources.ViewIds
import java.text.SimpleDateFormat
import java.util.Locale
import ru.valledex.lkkcomu.domain.entity.catalog.DogovorInfo
import ru.valledex.lkkcomu.domain.entity.catalog.OrderedService20Item
import ru.valledex.lkkcomu.domain.entity.catalog.VlData

/**
 * The services-2.0 requests grouped by day: a date, then that day's requests with their contracts.
 */
class BillListAdapter(
    private val onPaymentClick: (data: VlData, dogovor: DogovorInfo) -> Unit,
    private val onBillPrintClick: (vlInfoId: Long) -> Unit
) : RecyclerView.Adapter<BillListAdapter.DayViewHolder>() {

    /** Assigning does not redraw; call [notifyChanged] after. */
    var items: List<OrderedService20Item> = emptyList()

    fun notifyChanged() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DayViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.billDay, parent, false))

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    inner class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dateView: TextView = view.findViewById(ViewIds.billDayDate)
        private val requests: RecyclerView = view.findViewById(ViewIds.billDayRequests)
        /**
         * One nested adapter per holder, created once and reused across binds; only its items
         * change.
         */
        private val adapter = VlDataAdapter(onPaymentClick, onBillPrintClick)

        init {
            requests.layoutManager = LinearLayoutManager(view.context)
            requests.adapter = adapter
        }

        fun bind(item: OrderedService20Item) {
            // A new formatter on every bind gives day.month.year with two-digit day and month, and
            // Locale.US keeps the digits Latin.
            dateView.text = SimpleDateFormat("dd.MM.yyyy", Locale.US).format(item.date)
            adapter.items = item.items
            // The nested list is redrawn on each bind so it shows this day's requests, not those a
            // recycled row held before.
            adapter.notifyDataSetChanged()
        }
    }
}
