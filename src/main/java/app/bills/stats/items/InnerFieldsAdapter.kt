/*
 * Shows each UiNode of items as an itemNodeMeta row, with the title in one text view and the value
 * in the other.
 */
package app.bills.stats.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import ru.valledex.lkkcomu.domain.entity.common.UiNode

/** The rows of a charge: title and value, one row each. */
class InnerFieldsAdapter : RecyclerView.Adapter<InnerFieldsAdapter.Holder>() {

    /**
     * The setter keeps the caller's list itself, with no copy, and has every row rebound, so any
     * assignment, even of the same list, redraws all rows.
     */
    var items: List<UiNode> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(LayoutIds.itemNodeMeta, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        holder.value.text = items[position].value
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(ViewIds.nodeMetaTitle)
        val value: TextView = view.findViewById(ViewIds.nodeMetaValue)
    }
}
