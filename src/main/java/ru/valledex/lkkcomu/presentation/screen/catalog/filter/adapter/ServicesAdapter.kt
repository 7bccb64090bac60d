/*
 * Shows services in a RecyclerView where each row has a header and a collapsible part with an
 * order button. Assigning items, directly or through setItems, redraws the whole list. The button
 * passes the row's service to onOrder.
 */
package ru.valledex.lkkcomu.presentation.screen.catalog.filter.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.valledex.lkkcomu.databinding.ServiceItemBinding
import ru.valledex.lkkcomu.domain.entity.catalog.Service20

/**
 * The services-2.0 services: each row shows the service's header; a tap on it opens the order
 * button, which hands the service to [onOrder].
 */
class ServicesAdapter(private val onOrder: (Service20) -> Unit) :
    RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder>() {

    var items: List<Service20> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Renamed for the JVM because the items property's generated setter has this same name and
     * signature and would otherwise clash.
     */
    @JvmName("setServices")
    fun setItems(services: List<Service20>) {
        items = services
    }

    fun indexOf(service: Service20): Int = items.indexOf(service)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder =
        ServiceViewHolder(ServiceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) = holder.bind(items[position])

    inner class ServiceViewHolder(private val binding: ServiceItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(service: Service20) {
            binding.header.bind(service)
            // Collapsed without animation on every bind, so a recycled row never keeps another
            // service's expanded state; a header tap then toggles it.
            binding.expandableLayout.collapse(false)
            binding.header.setOnClickListener { binding.expandableLayout.toggle() }
            binding.orderButton.setOnClickListener { onOrder(service) }
        }
    }
}
