/*
 * Holds the views of an inflated fragment_ordered_services root, each found by id once when bind
 * runs. bind itself inflates nothing.
 */
package app.resources.databinding

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of fragment_ordered_services, looked up by id. */
class FragmentOrderedServicesBinding private constructor(val root: View) {
    /**
     * findViewById also checks root itself, so if root carries this id, rootLayout is the same
     * object as root.
     */
    val rootLayout: View = root.findViewById(R.id.ordered_services_root_layout)
    val linkView: View = root.findViewById(R.id.ordered_services_link_view)
    val organizationsTitle: TextView = root.findViewById(R.id.ordered_services_organizations_title)
    /**
     * Three separate spinners (organizations, accounts and time period), each of which needs its
     * own adapter.
     */
    val organizationsSpinner: Spinner = root.findViewById(R.id.ordered_services_organizations_spinner)
    val accountsSpinner: Spinner = root.findViewById(R.id.ordered_services_accounts_spinner)
    val timePeriodSpinner: Spinner = root.findViewById(R.id.ordered_services_time_period_spinner)
    val titleView: TextView = root.findViewById(R.id.ordered_services_title_view)
    /**
     * Typed only as View, so loadingView and linkView offer only View members without a cast.
     */
    val loadingView: View = root.findViewById(R.id.ordered_services_loading_view)
    val recyclerView: RecyclerView = root.findViewById(R.id.ordered_services_recycler_view)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentOrderedServicesBinding = FragmentOrderedServicesBinding(view)
    }
}
