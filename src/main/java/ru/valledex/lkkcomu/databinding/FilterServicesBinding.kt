/*
 * Looks up the views of the services filter screen by id once, when the binding is built, and
 * keeps them as properties. Each property is non-null, so a missing id fails at construction with
 * a NullPointerException, and a view of another class fails with a ClassCastException.
 */
package ru.valledex.lkkcomu.databinding

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of fragment_filter_services, looked up by id. */
class FilterServicesBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val scrollView: NestedScrollView = root.findViewById(R.id.scrollView)
    /**
     * This RecyclerView and servicesRecycler are separate lists; each needs its own adapter and
     * layout manager.
     */
    val promoRecycler: RecyclerView = root.findViewById(R.id.promoRecycler)
    val promoNavigationBackButton: View = root.findViewById(R.id.promoNavigationBackButton)
    val promoNavigationForwardButton: View = root.findViewById(R.id.promoNavigationForwardButton)
    val promoNavigationBackButtonHelperSquare: View = root.findViewById(R.id.promoNavigationBackButtonHelperSquare)
    val promoNavigationForwardButtonHelperSquare: View = root.findViewById(R.id.promoNavigationForwardButtonHelperSquare)
    val servicesRecycler: RecyclerView = root.findViewById(R.id.servicesRecycler)
    val promocodeButton: Button = root.findViewById(R.id.promocodeButton)

    companion object {
        // bind only wraps a view that is already inflated; it inflates nothing itself.
        @JvmStatic
        fun bind(view: View): FilterServicesBinding = FilterServicesBinding(view)
    }
}
