/*
 * Binds one DogovorInfo into views looked up by ViewIds and routes the two buttons to the
 * constructor's callbacks: pay passes the whole contract, bill only its idContract.
 */
package app.catalog.service.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.ViewUtils
import app.resources.ViewIds
import ru.valledex.lkkcomu.domain.entity.catalog.DogovorInfo

/**
 * One contract: number, sum and statuses, with "pay" and "bill" where the backend allows them.
 */
class DogovorInfoViewHolder(
    view: View,
    private val onPaymentClick: (data: DogovorInfo) -> Unit,
    private val onBillPrintClick: (vlInfoId: Long) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val numberView: TextView = view.findViewById(ViewIds.dogovorNumber)
    private val sumView: TextView = view.findViewById(ViewIds.dogovorSum)
    private val statusView: TextView = view.findViewById(ViewIds.dogovorStatus)
    private val payButton: View = view.findViewById(ViewIds.dogovorPay)
    private val billButton: View = view.findViewById(ViewIds.dogovorBill)

    fun bind(dogovor: DogovorInfo) {
        numberView.text = dogovor.nnContract.orEmpty()
        // 1200.5 shows as "1200.50 ₽", with the default locale's decimal mark.
        sumView.text = String.format("%.2f ₽", dogovor.smContract)
        // Missing names are dropped: names A and B give "A, B", only A gives "A", and none gives
        // an empty text.
        statusView.text = listOfNotNull(dogovor.payStatus.nmStatusPay, dogovor.execStatus.nmStatusExec).joinToString(", ")
        ViewUtils.setVisible(payButton, dogovor.prPayButtonVisible)
        // Bill also stays hidden without idContract, since its callback needs that id.
        ViewUtils.setVisible(billButton, dogovor.prBillButtonVisible && dogovor.idContract != null)
        payButton.setOnClickListener { onPaymentClick(dogovor) }
        billButton.setOnClickListener { dogovor.idContract?.let(onBillPrintClick) }
    }
}
