/*
 * Wraps an item_promo20 view and finds its title and button once, when the binding is built.
 */
package ru.valledex.lkkcomu.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.R

/** View binding written by hand: the views of item_promo20, looked up by id. */
class PromoItemBinding private constructor(val root: View) {
    val title: TextView = root.findViewById(R.id.promoTitle)
    val button: Button = root.findViewById(R.id.button)

    companion object {
        @JvmStatic
        fun bind(view: View): PromoItemBinding = PromoItemBinding(view)

        // Inflates the layout with parent's layout params and adds it to parent only when attach
        // is true. RecyclerView adapters pass false because the list adds the view itself.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean): PromoItemBinding =
            bind(inflater.inflate(R.layout.item_promo20, parent, attach))
    }
}
