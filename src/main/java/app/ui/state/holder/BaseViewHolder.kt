package app.ui.state.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A base [RecyclerView.ViewHolder] for items bound through an item adapter
 *
 */
abstract class BaseViewHolder<T>(val containerView: View) : RecyclerView.ViewHolder(containerView) {
    abstract fun bind(item: T, payloads: List<Any>)
    abstract fun setItemClickListener(listener: View.OnClickListener)

    /**
     * These hooks do nothing by default, and FooterAdapter forwards attach, detach and recycle
     * calls to them.
     */
    open fun onDetached() {}
    open fun onAttached() {}
    open fun onRecycled() {}
}
