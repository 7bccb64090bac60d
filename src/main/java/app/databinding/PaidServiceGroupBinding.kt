package app.databinding

import android.view.View
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the group spinner and the services list of services_catalog. */
class PaidServiceGroupBinding private constructor(val root: View) {
    val servicesCatalogPaidServiceGroup: Spinner = root.findViewById(R.id.services_catalog_paid_service_group)
    val groupsList: RecyclerView = root.findViewById(R.id.services_catalog_recycler_view)

    companion object {
        @JvmStatic
        fun bind(view: View): PaidServiceGroupBinding = PaidServiceGroupBinding(view)
    }
}
