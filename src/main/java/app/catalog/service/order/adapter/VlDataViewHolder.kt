/*
 * Binds one VlData to a row: its nnRequest number, its status name and a vertical nested list of
 * its contracts. One DogovorInfoAdapter serves the holder for its whole life and gets new items on
 * each bind.
 */
package app.catalog.service.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import ru.valledex.lkkcomu.domain.entity.catalog.DogovorInfo
import ru.valledex.lkkcomu.domain.entity.catalog.VlData

/**
 * One services-2.0 request: its number and status, then its contracts.
 */
class VlDataViewHolder(
    view: View,
    private val onPaymentClick: (data: VlData, dogovor: DogovorInfo) -> Unit,
    onBillPrintClick: (vlInfoId: Long) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val numberView: TextView = view.findViewById(ViewIds.vlDataNumber)
    private val statusView: TextView = view.findViewById(ViewIds.vlDataStatus)
    private val contracts: RecyclerView = view.findViewById(ViewIds.vlDataContracts)
    private var current: VlData? = null
    /**
     * The payment callback reads current at tap time, so a recycled holder reports the row it now
     * shows; before the first bind a tap does nothing.
     */
    private val adapter = DogovorInfoAdapter({ dogovor -> current?.let { onPaymentClick(it, dogovor) } }, onBillPrintClick)

    init {
        contracts.layoutManager = LinearLayoutManager(view.context)
        contracts.adapter = adapter
    }

    fun bind(data: VlData) {
        current = data
        // A null nnRequest leaves just the sign: "№".
        numberView.text = "№" + data.nnRequest.orEmpty()
        statusView.text = data.curStatus.nmStatus.orEmpty()
        adapter.items = data.dogovorOrderedInfoResponse
        adapter.notifyDataSetChanged()
    }
}
