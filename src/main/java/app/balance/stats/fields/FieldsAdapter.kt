/*
 * Keeps its own list of the fields handed to setItems and binds each one into an itemNodeMeta row,
 * with the title in one text view and the value in the other; the holder looks both views up once,
 * when the row is created.
 */
package app.balance.stats.fields

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIField

/** Title and value of each field, one row each. */
class FieldsAdapter : RecyclerView.Adapter<FieldsAdapter.Holder>() {

    /**
     * setItems fills this with the caller's elements, not the caller's list, so later edits to
     * that list don't reach the rows.
     */
    private val items = mutableListOf<UIField>()

    /** Null shows no rows. */
    fun setItems(fields: List<UIField>?) {
        items.clear()
        fields?.let { items.addAll(it) }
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
