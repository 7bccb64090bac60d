/*
 * Shows MOE readings rows in the order the list gives them, with no tap handling.
 */
package app.feature.history.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.LayoutIds
import app.indications.ui.MoeIndicationViewHolder
import app.ui.state.footer.BaseListAdapter
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsItem

/** MOE readings, newest first as given. */
class MoeIndicationsAdapter : BaseListAdapter<MoeIndicationsItem, MoeIndicationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoeIndicationViewHolder =
        MoeIndicationViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.itemMoeIndication, parent, false))

    override fun onBindViewHolder(holder: MoeIndicationViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads are ignored, so each redraw binds the whole item again; a position with no item
        // leaves the holder as it was.
        getItem(position)?.let { holder.bindItem(it) }
    }
}
