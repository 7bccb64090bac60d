/*
 * Holds the views of the applications screen: the toolbar, the start and end period containers and
 * texts, the list and an empty view. Each container and its text are separate lookups, so both ids
 * must exist in the layout; bind finds all of them once inside the given root and returns a new
 * binding each time.
 */
package app.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand for fragment_applications: the applications of a period. */
class FragmentApplicationsBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val startPeriodContainer: View = root.findViewById(R.id.start_period_container)
    val endPeriodContainer: View = root.findViewById(R.id.end_period_container)
    val startPeriodText: TextView = root.findViewById(R.id.start_period_text)
    val endPeriodText: TextView = root.findViewById(R.id.end_period_text)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val emptyView: View = root.findViewById(R.id.empty_view)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentApplicationsBinding = FragmentApplicationsBinding(view)
    }
}
