package app.main.core.balance.stats.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.notify.uimapping.UiNodeMapper
import app.resources.ViewIds
import ru.valledex.lkkcomu.domain.entity.common.UiNodeMeta

/**
 * Rows of a balance breakdown: each node's title and its pattern, both with the node's values written in.
 */
class NodeMetaAdapter : RecyclerView.Adapter<NodeMetaAdapter.Holder>() {

    private val items = mutableListOf<UiNodeMeta>()

    fun setItems(nodes: List<UiNodeMeta>) {
        items.clear()
        items.addAll(nodes)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(LayoutIds.itemNodeMeta, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val node = items[position]
        // The title's "$0".. and the pattern's slots are filled from the same values.
        val elements = node.srcList.map { UiNodeMapper.UiElement(it.value ?: "", it.type, it.precision, it.format.value) }
        holder.title.text = UiNodeMapper.formatWithValues(node.title, elements)
        holder.value.text = UiNodeMapper.formatWithValues(node.value, elements)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(ViewIds.nodeMetaTitle)
        val value: TextView = view.findViewById(ViewIds.nodeMetaValue)
    }
}
