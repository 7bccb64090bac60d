/*
 * Keeps the rows in step with a list through DiffUtil. Assigning items swaps the list, compares
 * the old list against the new one with the given item callback, and dispatches only the inserts,
 * removals, moves and changes it finds. Binding hands each holder its item along with any
 * payloads.
 */
package app.ui.state.footer

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.state.holder.ItemViewHolder

/**
 * A RecyclerView adapter whose rows change only where [diffCallback] finds the new items differ.
 */
abstract class BaseDiffAdapter<T, VH : ItemViewHolder<T>>(private val diffCallback: DiffUtil.ItemCallback<T>) :
    RecyclerView.Adapter<VH>() {

    /** Replacing the list updates only the rows that changed. */
    var items: List<T> = emptyList()
        set(value) {
            val old = field
            // The field is set before dispatch, so adapter calls made during dispatch read the new
            // list.
            field = value
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = value.size
                // Both lists must hold no nulls, since each item is passed on with !!.
                override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                    diffCallback.areItemsTheSame(old[oldPosition]!!, value[newPosition]!!)
                override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                    diffCallback.areContentsTheSame(old[oldPosition]!!, value[newPosition]!!)
            }).dispatchUpdatesTo(this)
        }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    /**
     * A full bind passes an empty payload list, so the holder redraws everything.
     */
    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position), emptyList())

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) =
        holder.bind(getItem(position), payloads)
}
