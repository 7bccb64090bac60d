/*
 * RecyclerView adapter that shows DogovorInfo rows. It inflates the dogovorInfo layout for each
 * holder and hands both click callbacks to it, so payment and bill-print taps are handled by
 * whoever creates the adapter.
 */
package app.catalog.service.order.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import ru.valledex.lkkcomu.domain.entity.catalog.DogovorInfo

class DogovorInfoAdapter(
    private val onPaymentClick: (data: DogovorInfo) -> Unit,
    private val onBillPrintClick: (vlInfoId: Long) -> Unit
) : RecyclerView.Adapter<DogovorInfoViewHolder>() {

    /**
     * Assigned by the caller; getItemCount and binding both read it by position.
     */
    var items: List<DogovorInfo> = emptyList()

    override fun onBindViewHolder(holder: DogovorInfoViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DogovorInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.dogovorInfo, parent, false)
        return DogovorInfoViewHolder(view, onPaymentClick, onBillPrintClick)
    }

    override fun getItemCount(): Int = items.size

}
