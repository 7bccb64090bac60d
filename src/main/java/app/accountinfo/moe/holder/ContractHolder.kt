/*
 * Binds one contract row: it shows the contract's name and trimmed address. When the contract has
 * counters with both a service and a factory name, it also fills a nested counter list. Tapping
 * the row container calls the drop-down callback with the contract, then flips the counter group's
 * visibility and the arrow's rotation between -90 and 0 degrees.
 */
package app.accountinfo.moe.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import app.account.counters.adapter.MoeCountersAdapter
import app.ui.state.holder.ItemViewHolder
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo

class ContractHolder(
    itemView: View,
    val context: Context,
    val onDropDown: (MoeContractsInfo) -> Unit
) :
    ItemViewHolder<MoeContractsInfo>(itemView) {

    private val nameView = itemView.findViewById<TextView>(ViewIds.moeContractName)
    private val addressView = itemView.findViewById<TextView>(ViewIds.moeContractAddress)
    private val countersTitle = itemView.findViewById<TextView>(ViewIds.moeContractCountersTitle)
    private val countersList = itemView.findViewById<RecyclerView>(ViewIds.moeContractCounters)

    private val container = itemView.findViewById<ConstraintLayout>(ViewIds.moeContractContainer)
    private val countersGroup = itemView.findViewById<Group>(ViewIds.moeContractCountersGroup)
    private val arrowIcon = itemView.findViewById<ImageView>(ViewIds.moeContractArrow)

    /**
     * Keeps only counters whose nmService and nmFactory are both non-null; for example, of three
     * counters where one lacks nmFactory, two remain.
     */
    private fun filterCounters(list: List<MoeCountersInfo>) =
        buildList {
            list.forEach {
                if (it.nmService != null && it.nmFactory != null)
                    add(it)
            }
        }

    /**
     * The callback fires on every tap, both when opening and when closing. The visibility switch
     * only handles VISIBLE and GONE, so an INVISIBLE group is left as it is.
     */
    private fun toggleCounters(info: MoeContractsInfo) {
        onDropDown(info)
        when (countersGroup.visibility) {
            View.VISIBLE -> {
                countersGroup.visibility = View.GONE
                arrowIcon.rotation = -90f
            }
            View.GONE -> {
                countersGroup.visibility = View.VISIBLE
                arrowIcon.rotation = 0f
            }
            else -> {
                //Do nothing
            }
        }
    }

    fun bind(item: MoeContractsInfo) {
        nameView.text = (item.nmPu) + " - " + (item.nmService)
        // Trims every leading and trailing character up to and including space, which also removes
        // tabs and newlines.
        addressView.text = item.nmContact?.trim { it <= ' ' }
        item.counterInfo.orEmpty().let { counters ->
            if (filterCounters(counters).isNotEmpty()) {
                countersTitle.visibility = View.VISIBLE
                val adapter = MoeCountersAdapter()
                adapter.setCounters(filterCounters(counters))
                countersList.visibility = View.VISIBLE
                countersList.isNestedScrollingEnabled = false
                countersList.layoutManager = LinearLayoutManager(context)
                countersList.adapter = adapter
            } else {
                countersTitle.visibility = View.GONE
                countersList.visibility = View.GONE
            }
        }
        // The listener is replaced on each bind, so it always captures the item this holder
        // currently shows.
        container.setOnClickListener {
            toggleCounters(item)
        }

    }

}
