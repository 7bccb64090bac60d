/*
 * Only picks the row holder, TkoChargedItemHolder, made by its create; the rest of the list
 * handling is inherited from BaseListAdapter.
 */
package app.bills.view.adapters

import android.view.ViewGroup
import app.bills.view.adapters.holders.TkoChargedItemHolder
import app.ui.state.footer.BaseListAdapter
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.StatsTkoChargedItemChild

/** The services of a TKO charge, one row each. */
class TkoChargedServicesAdapter : BaseListAdapter<StatsTkoChargedItemChild, TkoChargedItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TkoChargedItemHolder.create(parent)
}
