package app.ui.state.holder

import android.view.View

/**
 * A default implementation of [BaseViewHolder]
 *
 * binding and the click listener do nothing here
 */
open class ItemViewHolder<T>(containerView: View) : BaseViewHolder<T>(containerView) {
    override fun bind(item: T, payloads: List<Any>) {}
    /**
     * This ignores the listener, so FooterAdapter clicks never reach these holders.
     */
    override fun setItemClickListener(listener: View.OnClickListener) {}
}
