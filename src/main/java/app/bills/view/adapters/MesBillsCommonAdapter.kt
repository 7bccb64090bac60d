/*
 * Lists the summary rows of a MES bill in itemNodeMeta rows and defines formatBillValue, which
 * MesBillsDetailAdapter uses for its rows too.
 */
package app.bills.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsHistoryDataCommon

/** The summary rows of a MES bill: name, and value with its decimal places and unit. */
class MesBillsCommonAdapter : RecyclerView.Adapter<MesBillsCommonAdapter.Holder>() {

    /**
     * Assigning a list rebinds every row; the list is kept without a copy.
     */
    var items: List<MesBillsHistoryDataCommon> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(LayoutIds.itemNodeMeta, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = items[position]
        holder.title.text = row.nmValue
        // vlValue is rounded to vlPrecision places and the point is made a comma, so 12.6 with
        // precision 0 and an empty nmMu reads "13". Precision must not be negative, or the format
        // pattern is invalid and String.format throws.
        holder.value.text = formatBillValue(row.vlValue, row.vlPrecision, row.nmMu)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(ViewIds.nodeMetaTitle)
        val value: TextView = view.findViewById(ViewIds.nodeMetaValue)
    }
}

/** "1234,50 кВт·ч": the value with [precision] decimal places and its unit, if any. */
fun formatBillValue(value: Float, precision: Int, unit: String): String =
    String.format("%.${precision}f", value).replace(".", ",") + if (unit.isEmpty()) "" else " $unit"
