/*
 * Draws one history row from plain values and can reuse it for any item. bind fills the row's
 * texts, builds one title and value row for each UiNode and leaves those rows collapsed. A tap on
 * the row calls toggleFields, which only flips the visibility of the field rows. Adapters may also
 * add their own views to fields after bind.
 */
package app.feature.history.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.core.live.DateUtils
import app.resources.ViewIds
import ru.valledex.lkkcomu.domain.entity.common.UiNode

/**
 * A row of a history list: title, date, amount, an optional status, and field rows below that a tap
 * shows or hides.
 */
class HistoryRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val title: TextView = view.findViewById(ViewIds.historyRowTitle)
    private val date: TextView = view.findViewById(ViewIds.historyRowDate)
    private val amount: TextView = view.findViewById(ViewIds.historyRowAmount)
    private val status: TextView = view.findViewById(ViewIds.historyRowStatus)
    /**
     * Public so adapters can add custom views after bind, which clears the rows it holds.
     */
    val fields: LinearLayout = view.findViewById(ViewIds.historyRowFields)

    fun bind(title: String, date: String?, amount: Float?, status: String?, rows: List<UiNode>) {
        this.title.text = title
        this.date.text = DateUtils.formatDate(date)
        // A null amount shows empty text rather than a formatted zero.
        this.amount.text = amount?.let { DateUtils.formatAmount(it, itemView.context) }.orEmpty()
        this.status.text = status.orEmpty()
        // Null and empty status both hide the view, so rows without a status leave no gap.
        this.status.visibility = if (status.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A recycled holder still holds the last item's rows and open state; clearing and
        // collapsing here keeps them from leaking into this item.
        fields.removeAllViews()
        fields.visibility = View.GONE
        rows.forEach { node ->
            val row = LayoutInflater.from(itemView.context).inflate(LayoutIds.itemNodeMeta, fields, false)
            row.findViewById<TextView>(ViewIds.nodeMetaTitle).text = node.title
            row.findViewById<TextView>(ViewIds.nodeMetaValue).text = node.value
            fields.addView(row)
        }
    }

    /** Shows the field rows when hidden and hides them when shown. */
    fun toggleFields() {
        fields.visibility = if (fields.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    companion object {
        fun create(parent: ViewGroup) =
            HistoryRowHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.itemHistoryRow, parent, false))
    }
}
