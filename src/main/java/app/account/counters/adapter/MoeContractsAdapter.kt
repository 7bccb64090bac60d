/*
 * Feeds a list of contract infos to a RecyclerView and gives each created ContractHolder the
 * drop-down callback. The list can be replaced as a whole or have one entry swapped in place.
 */
package app.account.counters.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.accountinfo.moe.holder.ContractHolder
import app.ext.inflate
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo

class MoeContractsAdapter : RecyclerView.Adapter<ContractHolder>() {

    private var contracts: MutableList<MoeContractsInfo> = mutableListOf()
    /**
     * Must be set through setOnDropDown before the first row is created, because
     * onCreateViewHolder hands it to every holder and an unset lateinit throws.
     */
    private lateinit var onDropDown: (MoeContractsInfo) -> Unit

    override fun onBindViewHolder(holder: ContractHolder, position: Int) {
        holder.bind(contracts[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContractHolder {
        return parent.inflate(
            LayoutIds.itemMoeContract
        ).let { ContractHolder(it, parent.context, onDropDown) }
    }

    override fun getItemCount(): Int {
        return contracts.size
    }

    fun setContracts(data: List<MoeContractsInfo>) {
        contracts = data.toMutableList()
        this.notifyDataSetChanged()
        this.notifyItemChanged(0)
    }

    fun setOnDropDown(listener: (MoeContractsInfo) -> Unit) {
        onDropDown = listener
    }

    /**
     * The item must already be in the list, matched by equals; otherwise indexOf returns -1 and
     * the set call throws.
     */
    fun updateContract(item: MoeContractsInfo) {
        val pos = contracts.indexOf(item)
        contracts[pos] = item
        this.notifyItemChanged(pos)
    }

}
