package ru.valledex.lkkcomu.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of ordered_service, looked up by id. */
class OrderedServiceBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val toolbarTitle: TextView = root.findViewById(R.id.toolbarTitle)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    companion object {
        @JvmStatic
        fun bind(view: View): OrderedServiceBinding = OrderedServiceBinding(view)
    }
}
