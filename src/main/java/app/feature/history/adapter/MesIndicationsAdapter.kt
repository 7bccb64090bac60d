/*
 * Builds the MES readings rows from their own layout and view holder and lets a tap open or shut a
 * row's details.
 */
package app.feature.history.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.LayoutIds
import app.indications.ui.MesIndicationViewHolder
import app.ui.state.footer.BaseListAdapter
import ru.valledex.lkkcomu.model.pojo.`2`.MesIndicationItem

/** MES readings, one row per reading; a tap opens or shuts the row's details. */
class MesIndicationsAdapter : BaseListAdapter<MesIndicationItem, MesIndicationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MesIndicationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.itemMesIndication, parent, false)
        return MesIndicationViewHolder(view, parent.context).apply {
            // The holder flips its own state first, then reports the toggle to the adapter,
            // passing the clicked view and itself.
            setClickListener {
                onCollapseClick()
                notifyItemToggled(it, this)
            }
        }
    }
}
