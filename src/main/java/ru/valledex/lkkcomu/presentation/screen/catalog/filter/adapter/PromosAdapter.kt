/*
 * Binds promos to a RecyclerView. setItems replaces the list and redraws every row, and each row
 * shows nmPromo while its button passes that promo to onOpen. indexOf lets callers find where a
 * promo sits.
 */
package ru.valledex.lkkcomu.presentation.screen.catalog.filter.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.valledex.lkkcomu.databinding.PromoItemBinding
import ru.valledex.lkkcomu.domain.entity.catalog.CrmServicePromo20

/** The promotions of the services-2.0 catalog as a carousel; a row's button hands its promo to [onOpen]. */
class PromosAdapter(private val onOpen: (CrmServicePromo20) -> Unit) :
    RecyclerView.Adapter<PromosAdapter.PromoViewHolder>() {

    private var items: List<CrmServicePromo20> = emptyList()

    fun setItems(promos: List<CrmServicePromo20>) {
        items = promos
        notifyDataSetChanged()
    }

    /**
     * Returns -1 when the promo is not in the current list; matching uses equals.
     */
    fun indexOf(promo: CrmServicePromo20): Int = items.indexOf(promo)

    /** The carousel starts at the first promo. */
    fun defaultPosition(): Int = 0

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder =
        PromoViewHolder(PromoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PromoViewHolder, position: Int) = holder.bind(items[position])

    inner class PromoViewHolder(private val binding: PromoItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(promo: CrmServicePromo20) {
            binding.title.text = promo.nmPromo
            // Set again on every bind, so a recycled row hands over the promo it now shows, not an
            // earlier one.
            binding.button.setOnClickListener { onOpen(promo) }
        }
    }
}
