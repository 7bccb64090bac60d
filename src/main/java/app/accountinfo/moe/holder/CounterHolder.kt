/*
 * Fills one counter row with its factory number, dtMpi date and service name. Any view whose
 * source field is null is hidden, so no empty line remains.
 */
package app.accountinfo.moe.holder

import android.view.View
import android.widget.TextView
import app.resources.ViewIds
import app.core.live.formatDate
import app.ui.state.holder.ItemViewHolder
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo

class CounterHolder(itemView: View) : ItemViewHolder<MoeCountersInfo>(itemView) {

    private val mpiView = itemView.findViewById<TextView>(ViewIds.moeCounterMpi)
    private val factoryView = itemView.findViewById<TextView>(ViewIds.moeCounterFactory)
    private val serviceView = itemView.findViewById<TextView>(ViewIds.moeCounterService)

    fun bind(countersInfo: MoeCountersInfo) {
        countersInfo.apply {
            nmFactory?.let {
                // The factory number gets a '№' prefix; for example, 12345 is shown as №12345.
                factoryView.text = "№${nmFactory!!}"
                factoryView.visibility = View.VISIBLE
            } ?: run {
                factoryView.visibility = View.GONE
            }
            dtMpi?.let {
                // The formatted date is placed inside parentheses after a fixed label.
                mpiView.text = "(срок МПИ " + it.formatDate() + ")"
                mpiView.visibility = View.VISIBLE
            } ?: run {
                mpiView.visibility = View.GONE
            }
            nmService?.let {
                serviceView.text = it
                serviceView.visibility = View.VISIBLE
            } ?: run {
                serviceView.visibility = View.GONE
            }
        }
    }

}
