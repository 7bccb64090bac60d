/*
 * Shows one list item per block of detail rows. The block is a vertical LinearLayout made in code,
 * and each bind fills it with one inflated itemNodeMeta row per detail.
 */
package app.bills.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsHistoryDataDetail

/** The detail blocks of a MES bill, each block a list of rows. */
class MesBillsDetailAdapter : RecyclerView.Adapter<MesBillsDetailAdapter.Holder>() {

    var items: List<List<MesBillsHistoryDataDetail>> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            // RecyclerView layout params let the block span the list's width and grow to its rows'
            // height.
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A recycled block still holds its previous item's rows, which would otherwise pile up
        // under the new ones.
        holder.block.removeAllViews()
        items[position].forEach { row ->
            val view = LayoutInflater.from(holder.block.context).inflate(LayoutIds.itemNodeMeta, holder.block, false)
            view.findViewById<TextView>(ViewIds.nodeMetaTitle).text = row.nmValue
            view.findViewById<TextView>(ViewIds.nodeMetaValue).text = formatBillValue(row.vlValue, row.vlPrecision, row.nmMu)
            holder.block.addView(view)
        }
    }

    class Holder(val block: LinearLayout) : RecyclerView.ViewHolder(block)
}
