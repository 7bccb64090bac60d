/*
 * Keeps the views of this applications screen, found by id inside the root passed to bind:
 * toolbar, a button and a text for each end of the period, the list and an empty view. The period
 * buttons are plain Views, so only View calls such as click listeners or visibility are open on
 * them without a cast.
 */
package app.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand for fragment_dordatix_applications: applications for a period. */
class FragmentDordatixApplicationsBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val startPeriodButton: View = root.findViewById(R.id.start_period_button)
    val startPeriodText: TextView = root.findViewById(R.id.start_period_text)
    val endPeriodButton: View = root.findViewById(R.id.end_period_button)
    val endPeriodText: TextView = root.findViewById(R.id.end_period_text)
    val applicationsList: RecyclerView = root.findViewById(R.id.applications_list)
    val emptyView: View = root.findViewById(R.id.empty_view)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentDordatixApplicationsBinding = FragmentDordatixApplicationsBinding(view)
    }
}
