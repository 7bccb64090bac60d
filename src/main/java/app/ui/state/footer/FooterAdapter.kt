/*
 * Wraps an ItemAdapter and adds one optional footer row after its items, choosing per position
 * whether to create and bind a footer or an item holder. Its methods follow the
 * RecyclerView.Adapter callbacks and hand the work to the wrapped adapter. Setting showFooter
 * tells the wrapped adapter about the change, and every holder sends its clicks through one shared
 * listener.
 */
package app.ui.state.footer

import android.view.View
import android.view.ViewGroup
import app.ui.state.holder.BaseViewHolder
import kotlin.properties.Delegates

/**
 * [FooterAdapter] adds functionality for showing a footer under the user provided [ItemAdapter]
 */
class FooterAdapter<T, VH : BaseViewHolder<T>>(private val adapter: ItemAdapter<T, VH>) {

    companion object {
        private const val TYPE_NORMAL_ITEM = 0
        private const val FOOTER = Int.MIN_VALUE + 1
    }

    /**
     * One listener shared by every bound holder; while it is null, clicks are ignored.
     */
    private var clickListener: ((view: View, viewId: Int, position: Int, item: T) -> Unit)? = null

    fun getItemCount(): Int {
        // With 5 items and the footer shown, the count is 6.
        return if (showFooter) adapter.getItemCount() + 1 else adapter.getItemCount()
    }

    fun getItemViewType(position: Int): Int {
        return when {
            // A position at or past the item count is the footer: with 5 items, position 5 maps to
            // FOOTER.
            position >= adapter.getItemCount() -> FOOTER
            else -> TYPE_NORMAL_ITEM
        }
    }

    /**
     * Whether an extra footer item is shown after the adapter's items.
     */
    var showFooter: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) if (new) adapter.onFooterShown(getItemCount()) else adapter.onFooterHidden(getItemCount())
    }

    fun onBindViewHolder(holder: VH, position: Int, payloads: List<Any> = emptyList()) {
        holder.setItemClickListener(View.OnClickListener { view ->
            val position = holder.adapterPosition
            clickListener?.invoke(holder.itemView, view.id, position, adapter.getItem(position))
        })
        when {
            position >= adapter.getItemCount() -> adapter.bindFooterViewHolder(holder, position)
            else -> adapter.bindItemViewHolder(holder, position, payloads)
        }
    }

    fun onCreateViewHolder(parent: ViewGroup, eventTypeFooter: Int): VH {
        return when (eventTypeFooter) {
            // Every other view type, including TYPE_NORMAL_ITEM, goes to the item factory
            // unchanged.
            FOOTER -> adapter.createFooterViewHolder(parent, eventTypeFooter)
            else -> adapter.createItemViewHolder(parent, eventTypeFooter)
        }
    }

    fun setClickListener(block: ((view: View, viewId: Int, position: Int, item: T) -> Unit)?) {
        this.clickListener = block
    }

    /**
     * These lifecycle callbacks go straight to the holder, for footer and item holders alike.
     */
    fun onViewAttached(holder: VH) = holder.onAttached()

    fun onViewDetached(holder: VH) = holder.onDetached()

    fun onViewRecycled(holder: VH) = holder.onRecycled()

    // The footer comes after the items, so item positions are unchanged.
    fun toAdapterPosition(position: Int): Int {
        return position
    }

}
