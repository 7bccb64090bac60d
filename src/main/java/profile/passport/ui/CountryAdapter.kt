/*
 * Lists country names in a RecyclerView and reports a tapped name through onCountryClick. update
 * replaces the names array as a whole, and each bind reads from it by position.
 */
package profile.passport.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R

/** The country names offered for the citizenship field; a tap picks one. */
class CountryAdapter(private val onCountryClick: (String) -> Unit) : RecyclerView.Adapter<CountryAdapter.CountryHolder>() {

    private var names: Array<String> = emptyArray()

    fun update(names: Array<String>) {
        // Only the array is swapped. Nothing here notifies the RecyclerView, so the caller has to
        // call notifyDataSetChanged after update.
        this.names = names
    }

    override fun getItemCount(): Int = names.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryHolder =
        CountryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false))

    override fun onBindViewHolder(holder: CountryHolder, position: Int) {
        val name = names[position]
        holder.name.text = name
        // The listener captures the name at bind time, so a recycled holder always reports the
        // name it currently shows.
        holder.itemView.setOnClickListener { onCountryClick(name) }
    }

    class CountryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.country_name)
    }
}
