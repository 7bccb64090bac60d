/*
 * Fills a meter row's three text views from one TKO meter and hides each view whose value is
 * missing.
 */
package app.accountinfo.moe.holder

import android.view.View
import android.widget.TextView
import app.core.live.formatDate
import app.resources.ViewIds
import app.ui.state.holder.ItemViewHolder
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoCountersInfo

/** A meter of a TKO contract, shown as [CounterHolder] shows an MOE one. */
class TkoCountersHolder(itemView: View) : ItemViewHolder<TkoCountersInfo>(itemView) {

    private val mpiView = itemView.findViewById<TextView>(ViewIds.moeCounterMpi)
    private val factoryView = itemView.findViewById<TextView>(ViewIds.moeCounterFactory)
    private val serviceView = itemView.findViewById<TextView>(ViewIds.moeCounterService)

    fun bind(countersInfo: TkoCountersInfo) {
        setOrHide(serviceView, countersInfo.nmService)
        // A factory number such as 123 shows as №123; with no number the view is hidden instead of
        // showing the sign alone.
        setOrHide(factoryView, countersInfo.nmFactory?.let { "№$it" })
        setOrHide(mpiView, countersInfo.dtMpi?.let { "(срок МПИ " + it.formatDate() + ")" })
    }

    private fun setOrHide(view: TextView, text: String?) {
        view.text = text
        // Only null hides the view; an empty string keeps it visible with no text.
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}
