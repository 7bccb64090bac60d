package app.feature.history.adapter

import android.view.ViewGroup
import app.R
import app.bills.view.moe.MesBillsCommonView
import app.bills.view.moe.MesBillsDetailView
import app.ui.state.footer.BaseListAdapter
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsData

/** MES bills, month by month: the total, and the bill's summary and details that a tap opens. */
class MesBillsAdapter : BaseListAdapter<MesBillsData, HistoryRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryRowHolder =
        HistoryRowHolder.create(parent).apply {
            itemView.setOnClickListener {
                toggleFields()
                notifyItemToggled(it, this)
            }
        }

    override fun onBindViewHolder(holder: HistoryRowHolder, position: Int, payloads: MutableList<Any>) {
        // A toggle redraw keeps the rows as they are.
        if (payloads.isNotEmpty()) return
        val item = getItem(position) ?: return
        val context = holder.itemView.context
        holder.bind(context.getString(R.string.history_bill), item.dtPeriod, item.smTotal, null, emptyList())
        holder.fields.addView(MesBillsCommonView(context).apply { bindData(item) })
        holder.fields.addView(MesBillsDetailView(context).apply { bindData(item) })
    }
}
