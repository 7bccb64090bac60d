package app.feature.history.adapter

import android.view.ViewGroup
import app.R
import app.ui.state.footer.BaseListAdapter
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsData
import ru.valledex.lkkcomu.domain.entity.common.UiNode

/** MES bills, month by month: the total, and the bill's rows that a tap opens. */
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
        val rows = item.dataCommon.map { UiNode(it.nmValue, value(it.vlValue, it.vlPrecision, it.nmMu)) } +
            item.dataDetail.flatten().map { UiNode(it.nmValue, value(it.vlValue, it.vlPrecision, it.nmMu)) }
        holder.bind(holder.itemView.context.getString(R.string.history_bill), item.dtPeriod, item.smTotal, null, rows)
    }

    private fun value(value: Float, precision: Int, unit: String) =
        String.format("%.${precision}f", value).replace(".", ",") + if (unit.isEmpty()) "" else " $unit"
}
