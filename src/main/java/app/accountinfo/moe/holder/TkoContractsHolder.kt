/*
 * Binds one TKO contract row. The name and the trimmed address go into their text views, and the
 * contract's meters, if it has any, go into a nested list with its own TkoCountersAdapter.
 */
package app.accountinfo.moe.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.counters.adapter.TkoCountersAdapter
import app.resources.ViewIds
import app.ui.state.holder.ItemViewHolder
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoContractsInfo

/** A TKO contract: its name and address, and its meters when it has any. */
class TkoContractsHolder(itemView: View, val context: Context) : ItemViewHolder<TkoContractsInfo>(itemView) {

    private val nameView = itemView.findViewById<TextView>(ViewIds.tkoContractName)
    private val addressView = itemView.findViewById<TextView>(ViewIds.tkoContractAddress)
    private val countersList = itemView.findViewById<RecyclerView>(ViewIds.tkoContractCounters)

    fun bind(item: TkoContractsInfo) {
        nameView.text = item.nmContract
        addressView.text = item.nmAddress?.trim()
        // A null meter list counts as empty, so the nested list is hidden.
        val counters = item.counterInfo.orEmpty()
        // A new adapter and layout manager are set on every bind. The else branch hides the list
        // again because a recycled row may still show the previous contract's meters.
        if (counters.isNotEmpty()) {
            val adapter = TkoCountersAdapter()
            adapter.setCounters(counters)
            // Nested scrolling is off so the inner list does not scroll on its own inside the
            // outer one.
            countersList.isNestedScrollingEnabled = false
            countersList.layoutManager = LinearLayoutManager(context)
            countersList.adapter = adapter
            countersList.visibility = View.VISIBLE
        } else {
            countersList.visibility = View.GONE
        }
    }
}
