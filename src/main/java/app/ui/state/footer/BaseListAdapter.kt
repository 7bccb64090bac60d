package app.ui.state.footer

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.state.holder.BaseViewHolder

/**
 * A [RecyclerView.Adapter] over a plain list of items. Holders that are [BaseViewHolder]s are
 * bound with their item; others bind themselves in an overridden onBindViewHolder.
 */
abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private val items = mutableListOf<T>()

    fun getItem(position: Int): T? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    /** Replaces the items; [notify] redraws the list. */
    fun setItems(newItems: Collection<T>, notify: Boolean = true) {
        items.clear()
        items.addAll(newItems)
        if (notify) refresh()
    }

    fun updateItems(newItems: Collection<T>, notify: Boolean = true) = setItems(newItems, notify)

    fun replaceItems(newItems: Collection<T>, notify: Boolean = true) = setItems(newItems, notify)

    private var toggleListener: ((View, VH, Int, T?) -> Unit)? = null

    /** Called with the row's view, holder, position and item when a row is toggled (tapped open or shut). */
    fun setOnItemToggleListener(listener: (View, VH, Int, T?) -> Unit) {
        toggleListener = listener
    }

    /** Reports to the toggle listener that the row of [holder] was toggled. */
    protected fun notifyItemToggled(view: View, holder: VH) {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) toggleListener?.invoke(view, holder, position, getItem(position))
    }

    fun refresh() = notifyDataSetChanged()

    override fun onBindViewHolder(holder: VH, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        @Suppress("UNCHECKED_CAST")
        (holder as? BaseViewHolder<T>)?.bind(getItem(position) ?: return, payloads)
    }
}
