/*
 * Only picks the row holder, MoeChargedItemHolder, made by its create; the rest of the list
 * handling is inherited from BaseListAdapter.
 */
package app.bills.view.adapters

import android.view.ViewGroup
import app.bills.view.adapters.holders.MoeChargedItemHolder
import app.ui.state.footer.BaseListAdapter
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItemChild

/** The services of a MOE charge, one row each. */
class MoeChargedServicesAdapter : BaseListAdapter<StatsMoeChargedItemChild, MoeChargedItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MoeChargedItemHolder.create(parent)
}
