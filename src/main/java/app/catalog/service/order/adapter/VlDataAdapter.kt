/*
 * RecyclerView adapter for VlData rows, built the same way as the DogovorInfo adapter. Each holder
 * gets the vlDataInfo layout and both callbacks, and a payment tap reports the VlData together
 * with a DogovorInfo. The class is open, so it can be subclassed.
 */
package app.catalog.service.order.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import ru.valledex.lkkcomu.domain.entity.catalog.DogovorInfo
import ru.valledex.lkkcomu.domain.entity.catalog.VlData

open class VlDataAdapter(
    private val onPaymentClick: (data: VlData, dogovor: DogovorInfo) -> Unit,
    private val onBillPrintClick: (vlInfoId: Long) -> Unit
) : RecyclerView.Adapter<VlDataViewHolder>() {

    /**
     * Sets the row count, and each holder binds the element at its position.
     */
    var items: List<VlData> = emptyList()

    override fun onBindViewHolder(holder: VlDataViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VlDataViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.vlDataInfo, parent, false)
        return VlDataViewHolder(view, onPaymentClick, onBillPrintClick)
    }

    override fun getItemCount(): Int = items.size

}
