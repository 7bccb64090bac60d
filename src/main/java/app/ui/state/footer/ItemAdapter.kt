/*
 * Lists the callbacks FooterAdapter drives: creating and binding item or footer holders, supplying
 * items and counts, and footer toggles, which receive the row count after the change.
 */
package app.ui.state.footer

import android.view.ViewGroup
import app.ui.state.holder.BaseViewHolder

interface ItemAdapter<T, VH : BaseViewHolder<T>> {
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH
    fun bindItemViewHolder(holder: VH, position: Int, payloads: List<Any>)

    fun createFooterViewHolder(parent: ViewGroup, viewType: Int): VH
    fun bindFooterViewHolder(holder: VH, position: Int)

    fun getItem(adapterPosition: Int): T
    fun getItemCount(): Int

    fun onFooterShown(adapterPosition: Int)
    fun onFooterHidden(adapterPosition: Int)
}
