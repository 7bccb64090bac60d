/*
 * Holds the services catalog's views, found by id under the view given to bind. These are spinners
 * for provider, account numbers, region and service group, with titles for some of them; a
 * progress view; and the RecyclerView of services inside a content layout. A missing id or a wrong
 * view class fails at bind.
 */
package app.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of services_catalog, looked up by id. */
class ServicesCatalogBinding private constructor(val root: View) {
    /**
     * View.findViewById also matches the view it is called on, so if the bound view itself carries
     * this id, rootLayout is root.
     */
    val rootLayout: View = root.findViewById(R.id.services_catalog_root_layout)
    val linkView: View = root.findViewById(R.id.services_catalog_link_view)
    /**
     * Typed ViewGroup, so children can be added or removed without a cast.
     */
    val contentLayout: ViewGroup = root.findViewById(R.id.services_catalog_content_layout)
    val servicesCatalogProviderTitle: TextView = root.findViewById(R.id.services_catalog_provider_title)
    val servicesCatalogProvider: Spinner = root.findViewById(R.id.services_catalog_provider)
    val servicesCatalogAccountNumbers: Spinner = root.findViewById(R.id.services_catalog_account_numbers)
    val servicesCatalogRegionTitle: TextView = root.findViewById(R.id.services_catalog_region_title)
    val servicesCatalogRegion: Spinner = root.findViewById(R.id.services_catalog_region)
    /**
     * The field name differs from its id, services_catalog_paid_service_group.
     */
    val paramsSpinner: Spinner = root.findViewById(R.id.services_catalog_paid_service_group)
    val titleView: TextView = root.findViewById(R.id.services_catalog_title_view)
    val progress: View = root.findViewById(R.id.services_catalog_progress)
    val recyclerView: RecyclerView = root.findViewById(R.id.services_catalog_recycler_view)

    companion object {
        @JvmStatic
        fun bind(view: View): ServicesCatalogBinding = ServicesCatalogBinding(view)
    }
}
