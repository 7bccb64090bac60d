/*
 * Binds a StatsMoeChargedItemChild into an itemNodeMeta row made by create: nmService becomes the
 * title, smCharge formatted by DateUtils.formatAmount becomes the value, and clicks on the whole
 * row go to the given listener.
 */
package app.bills.view.adapters.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.LayoutIds
import app.core.live.DateUtils
import app.resources.ViewIds
import app.ui.state.holder.BaseViewHolder
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItemChild

/** A service row of a MOE charge: the service's name and amount. */
class MoeChargedItemHolder(view: View) : BaseViewHolder<StatsMoeChargedItemChild>(view) {
    private val title: TextView = view.findViewById(ViewIds.nodeMetaTitle)
    private val value: TextView = view.findViewById(ViewIds.nodeMetaValue)

    override fun bind(item: StatsMoeChargedItemChild, payloads: List<Any>) {
        title.text = item.nmService.orEmpty()
        // A null charge leaves the value empty, as a null name leaves the title; payloads are
        // ignored, so every bind redraws both texts.
        value.text = item.smCharge?.let { DateUtils.formatAmount(it, itemView.context) }.orEmpty()
    }

    override fun setItemClickListener(listener: View.OnClickListener) = itemView.setOnClickListener(listener)

    companion object {
        fun create(parent: ViewGroup) =
            MoeChargedItemHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.itemNodeMeta, parent, false))
    }
}
