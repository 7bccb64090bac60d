/*
 * Wraps an item_service20 view and finds its header, expandable body and order button once, when
 * the binding is built.
 */
package ru.valledex.lkkcomu.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.R
import net.cachapa.expandablelayout.ExpandableLayout
import ru.valledex.lkkcomu.presentation.screen.catalog.filter.adapters.Service20HeaderComponent

/** View binding written by hand: the views of item_service20, looked up by id. */
class ServiceItemBinding private constructor(val root: View) {
    /**
     * The view at serviceHeader must be a Service20HeaderComponent, or the cast fails when the
     * binding is built.
     */
    val header: Service20HeaderComponent = root.findViewById(R.id.serviceHeader)
    val expandableLayout: ExpandableLayout = root.findViewById(R.id.expandableLayout)
    val orderButton: Button = root.findViewById(R.id.orderButton)

    companion object {
        @JvmStatic
        fun bind(view: View): ServiceItemBinding = ServiceItemBinding(view)

        // Inflates with parent's layout params and adds the view to parent only if attach is true.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean): ServiceItemBinding =
            bind(inflater.inflate(R.layout.item_service20, parent, attach))
    }
}
