/*
 * Shows offices and the current location through the inherited presenter, using an OfficeViewModel
 * shared at activity scope so other screens see the same data; null emissions are ignored.
 */
package presentation.office.location

import office.overview.OfficeViewModel
import office.overview.location.LocationBaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LocationFragment : LocationBaseFragment() {
    private val viewModel: OfficeViewModel by sharedViewModel()

    override fun onViewReady() {
        super.onViewReady()
        viewModel.offices.observe(viewLifecycleOwner) {
            if (it != null) presenter.showOffices(it)
        }
        viewModel.location.observe(viewLifecycleOwner) { loc ->
            if (loc != null) presenter.showLocation(loc)
        }
    }
}
