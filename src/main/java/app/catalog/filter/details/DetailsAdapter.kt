/*
 * Shows a list fixed at construction, one item_ordered_service_detail row per pair, with the first
 * value as name and the second as value.
 */
package app.catalog.filter.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R

/**
 * Rows of "name: value" details, in the given order.
 */
class DetailsAdapter(private val details: List<Pair<String, String>>) : RecyclerView.Adapter<DetailsAdapter.DetailHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DetailHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ordered_service_detail, parent, false))

    /**
     * The adapter has no setter and never notifies, so showing other details takes a new adapter.
     */
    override fun onBindViewHolder(holder: DetailHolder, position: Int) = holder.bind(details[position])

    override fun getItemCount() = details.size

    /**
     * The holder looks its views up once, when the row is created, and reuses them on each bind.
     */
    class DetailHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.ordered_service_detail_name)
        private val value: TextView = view.findViewById(R.id.ordered_service_detail_value)

        fun bind(detail: Pair<String, String>) {
            name.text = detail.first
            value.text = detail.second
        }
    }
}
