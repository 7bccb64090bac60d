/*
 * Displays ordered services as rows of a RecyclerView, each with title, price and status, a
 * collapsible panel of details, and a pay area shown only for items whose prPay flag is set. The
 * adapter keeps its own copy of the items, which setServices replaces and clearServices empties,
 * redrawing every row each time. Each view holder binds one item and toggles the details on a row
 * tap. It turns an arrow once the panel finishes opening or closing, and passes the item's
 * paymentLink to the constructor's callback when the pay area is tapped.
 */
package app.bill.payment

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import app.catalog.filter.details.DetailsAdapter
import app.ext.ViewUtils
import net.cachapa.expandablelayout.ExpandableLayout
import ru.valledex.lkkcomu.domain.entity.catalog.OrderedService

class OrderedServiceAdapter(
    private val onActionPayment: (String) -> Unit
) : RecyclerView.Adapter<OrderedServiceAdapter.OrderedServiceViewHolder>() {

    /**
     * Owned by the adapter: setServices copies the elements in, so later changes to the caller's
     * list do not reach the rows until setServices is called again.
     */
    private val orderedServices = mutableListOf<OrderedService>()

    fun setServices(services: List<OrderedService>) {
        orderedServices.clear()
        orderedServices.addAll(services)
        // No diffing is done, so every visible row is rebound.
        notifyDataSetChanged()
    }


    fun clearServices() {
        orderedServices.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderedServiceViewHolder {
        val view = ViewUtils.inflate(
            parent,
            LayoutIds.itemOrderedService
        )

        return OrderedServiceViewHolder(view)
    }


    override fun onBindViewHolder(holder: OrderedServiceViewHolder, position: Int) {
        orderedServices[position].let { holder.bind(it) }
    }


    override fun getItemCount(): Int = orderedServices.size






    inner class OrderedServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val iconView = itemView.findViewById<ImageView>(ViewIds.orderedServiceArrow)
        private val titleView = itemView.findViewById<TextView>(ViewIds.orderedServiceTitle)
        private val priceView = itemView.findViewById<TextView>(ViewIds.orderedServicePrice)
        private val statusView = itemView.findViewById<TextView>(ViewIds.orderedServiceStatus)
        private val servicesList = itemView.findViewById<RecyclerView>(ViewIds.orderedServiceDetails)
        private val detailsLayout = itemView.findViewById<ExpandableLayout>(ViewIds.orderedServiceDetailsLayout)
        private val paymentLayout = itemView.findViewById<ExpandableLayout>(ViewIds.itemOrderedServicePay)


        /**
         * One animator per holder. Given a single value, it animates from the icon's current
         * rotation to that value, so each start turns the arrow from wherever it is now.
         */
        private val arrowAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 270f).apply {
            interpolator = AccelerateInterpolator()
        }



        fun bind(item: OrderedService) {
            titleView.text = item.title
            // Formatting uses the default locale, so a price of 1500.5 shows as "1500,50 ₽" under
            // a Russian locale and "1500.50 ₽" under an English one.
            priceView.text = String.format("%.2f ₽", item.price)
            statusView.text = item.status

            // The layout manager and details adapter are rebuilt on every bind, so a recycled
            // holder shows the fields of the item now bound to it.
            servicesList.layoutManager = LinearLayoutManager(itemView.context)
            servicesList.adapter = DetailsAdapter(
                listOf(
                    Pair("Номер лицевого счета", "№" + item.accountNumber),
                    Pair("Номер заявки", "№" + item.bidNumber),
                    Pair("Номер квитанции", "№" + item.billNumber),
                    Pair("Дата", item.getFormattedDate()),
                    Pair("Заказанная услуга", item.title),
                    Pair("Стоимость", String.format("%.2f ₽", item.price)),
                    Pair("Статус", item.status)
                )
            )


            itemView.setOnClickListener {
                detailsLayout.toggle()
            }


            // Rotate the arrow once the details are fully expanded or collapsed
            detailsLayout.setOnExpansionUpdateListener { _, state ->

                when (state) {

                    // The intermediate expanding and collapsing states match no branch and do
                    // nothing. Expanded turns the arrow to 360 degrees, and collapsed turns it
                    // back to 270.
                    ExpandableLayout.State.EXPANDED -> {
                        arrowAnimator.setFloatValues(360f)
                        arrowAnimator.start()
                    }

                    ExpandableLayout.State.COLLAPSED -> {
                        arrowAnimator.setFloatValues(270f)
                        arrowAnimator.start()
                    }
                }
            }


            if (item.prPay) {

                // The click listener is set again on every bind, so a recycled row opens the link
                // of its current item.
                ViewUtils.show(paymentLayout)

                paymentLayout.setOnClickListener {
                    onActionPayment.invoke(item.paymentLink)
                }

            } else {
                ViewUtils.hide(paymentLayout)
            }


        }
    }
}
