/*
 * Shows CrmService names in a list, one item_crm_service row each, and forwards row taps through
 * onItemClick.
 */
package app.question

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import ru.valledex.lkkcomu.domain.entity.question.CrmService

/** The services of one question category; a tap reports (view, view id, position, service). */
class ServiceListAdapter : RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder>() {

    private var items: List<CrmService> = emptyList()

    var onItemClick: ((View, Int, Int, CrmService?) -> Unit)? = null

    /**
     * With notify false the list is stored but the RecyclerView is not told, so the caller must
     * notify it itself or rows and positions can mismatch.
     */
    fun setItems(items: List<CrmService>, notify: Boolean) {
        this.items = items
        if (notify) notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder =
        ServiceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crm_service, parent, false))

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        // Position is read at click time, so it can be NO_POSITION (-1) for a row being removed;
        // the item is the one bound earlier.
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, it.id, holder.bindingAdapterPosition, item) }
    }

    override fun getItemCount(): Int = items.size

    class ServiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.crm_service_name)
    }
}
