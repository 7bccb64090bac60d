/*
 * Shows the services given to setItems in item_paid_service rows. ServiceHolder is an inner class
 * so that each row's order view can call the adapter's onServiceClick with the service bound to
 * it.
 */
package app.catalog.filter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ext.ViewUtils
import ru.valledex.lkkcomu.domain.entity.catalog.Service

/**
 * The services of the chosen group; tapping "Заказать" passes the service to [onServiceClick].
 */
class GroupAdapter(private val onServiceClick: (Service) -> Unit) : RecyclerView.Adapter<GroupAdapter.ServiceHolder>() {

    private var services: List<Service> = emptyList()

    fun setItems(items: List<Service>) {
        // Kept without a copy; every row is rebound.
        services = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ServiceHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_paid_service, parent, false))

    override fun onBindViewHolder(holder: ServiceHolder, position: Int) = holder.bind(services[position])

    override fun getItemCount() = services.size

    inner class ServiceHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.paid_service_title)
        private val price: TextView = view.findViewById(R.id.paid_service_price)
        private val description: TextView = view.findViewById(R.id.paid_service_description)
        private val order: View = view.findViewById(R.id.paid_service_order)

        fun bind(service: Service) {
            title.text = service.title
            // prPrice tells that the price is known; otherwise it is agreed on later.
            price.text = if (service.prPrice) {
                // Two decimals with the default locale's mark, so a price of 1500.0 reads "1500.00
                // ₽" where the mark is a point.
                String.format("%.2f ₽", service.price)
            } else {
                itemView.context.getString(R.string.paid_service_price_unknown)
            }
            description.text = service.nmDesc
            // An empty description hides its view, and a recycled row with text shows it again.
            ViewUtils.setVisible(description, service.nmDesc.isNotEmpty())
            // Set on each bind, replacing the listener of the row's previous service.
            order.setOnClickListener { onServiceClick(service) }
        }
    }
}
