package office.overview.location

import app.R
import app.ui.base.BaseMvpFragment

/**
 * Shows the offices as a list, nearest first, under the user's location. Subclasses feed the
 * data to [presenter] from onViewReady, after calling super.
 */
open class LocationBaseFragment : BaseMvpFragment() {

    override val layoutResource: Int = R.layout.fragment_office_location

    /**
     * Bound to the current view in onViewReady.
     */
    protected lateinit var presenter: LocationPresenter
        private set

    override fun onViewReady() {
        super.onViewReady()
        presenter = LocationPresenter(requireView())
    }
}
