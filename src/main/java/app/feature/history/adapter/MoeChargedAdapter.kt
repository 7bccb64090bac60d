package app.feature.history.adapter

import android.view.ViewGroup
import app.R
import app.ui.state.footer.BaseListAdapter
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItem

/** The charges of a MOE account, month by month; a tap opens the month's rows. */
class MoeChargedAdapter : BaseListAdapter<StatsMoeChargedItem, HistoryRowHolder>() {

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
        holder.bind(holder.itemView.context.getString(R.string.history_charged), item.dtPeriod, item.smCharge, null, item.fields)
    }
}
