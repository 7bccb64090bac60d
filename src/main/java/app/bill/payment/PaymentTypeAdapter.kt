/*
 * Shows a fixed list of PaymentType2 values as tappable rows, each with the title and icon
 * resolved from the resource ids the enum carries. The list is given once at construction and is
 * not changed here, so the row count is its size, and a tap hands the chosen value to onItemClick.
 */
package app.bill.payment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import app.ext.ViewUtils
import app.ext.getContextDrawable
import app.ext.getStringRes

class PaymentTypeAdapter(

    private val paymentTypes: List<PaymentType2>,
    private val onItemClick: (PaymentType2) -> Unit

) : RecyclerView.Adapter<PaymentTypeAdapter.PaymentTypeViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentTypeViewHolder {
        val view = ViewUtils.inflate(
            parent,
            LayoutIds.itemPaymentType
        )

        return PaymentTypeViewHolder(view)
    }



    override fun onBindViewHolder(holder: PaymentTypeViewHolder, position: Int) {
        paymentTypes[position].let { holder.bind(it, onItemClick) }
    }


    override fun getItemCount(): Int = paymentTypes.size







    inner class PaymentTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Views are looked up on every bind rather than held in fields. The listener is replaced
         * each time, so a recycled row reports the value now bound to it.
         */
        fun bind(item: PaymentType2, onItemClick: (PaymentType2) -> Unit) {

            itemView.findViewById<TextView>(ViewIds.paymentTypeTitle).text =
                itemView.context.getStringRes(item.getTitleRes())


            // The drawable is set as the view's background, not its image source.
            itemView.findViewById<AppCompatImageView>(ViewIds.paymentTypeIcon).background =
                itemView.context.getContextDrawable(item.getIconRes())


            itemView.setOnClickListener {
                onItemClick.invoke(item)
            }
        }
    }
}
