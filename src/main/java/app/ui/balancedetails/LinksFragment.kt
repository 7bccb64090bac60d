/*
 * Lists links for a report-details parcelable passed in at creation. onViewCreated binds the view,
 * wires the list, observer and toolbar, then hands the argument to loadLinks. Each emission of
 * links is copied into linksList and pushed to the adapter. Tapping a link calls openLink, while
 * the toolbar and back press both call closeScreen.
 */
package app.ui.balancedetails

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.databinding.FragmentLinksBinding
import app.telvavel.adapter.LinksAdapter
import app.gardalor.viewmodel.TelvaVelViewModel
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.telvaVel.SaveLsReportDetails

class LinksFragment : BaseMvpFragment() {
    override val layoutResource = R.layout.fragment_links
    private val viewModel: TelvaVelViewModel by viewModel()


    private var binding: FragmentLinksBinding? = null

    /**
     * Throws if read before onViewCreated assigns binding.
     */
    private val inflatedBinding get() = requireNotNull(binding)

    private val adapter: LinksAdapter by lazy {
        LinksAdapter { viewModel.openLink(it) }
    }

    companion object {
        private const val ARG_ITEM_SAVE_LS_REPORT_DETAILS = "arg_item_save_ls_report_details"
        /**
         * The details travel in the arguments bundle under this key, so onViewCreated can read
         * them back after the fragment is recreated.
         */
        fun newInstance(saveLsReportDetails: SaveLsReportDetails) = LinksFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_ITEM_SAVE_LS_REPORT_DETAILS, saveLsReportDetails)
            }
        }
    }

    private fun onNavigationClick(view: View) {
        viewModel.closeScreen()
    }

    /**
     * Back press closes the screen through the view model, the same as toolbar navigation, and takes the press.
     */
    override fun handleBackPress(): Boolean {
        viewModel.closeScreen()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound first because every setup step below reads inflatedBinding.
        binding = FragmentLinksBinding.bind(requireView())
        setupRecyclerView()
        observeLinks()
        setupNavigation()
        // requireArguments throws if no bundle was set; with a bundle but no details under the
        // key, nothing is loaded and the list stays empty.
        if (requireArguments().getParcelable<SaveLsReportDetails>(ARG_ITEM_SAVE_LS_REPORT_DETAILS) != null) {
            val item = requireArguments().getParcelable<SaveLsReportDetails>(
                ARG_ITEM_SAVE_LS_REPORT_DETAILS
            )
            if (item != null) {
                viewModel.loadLinks(item)
            }
        }
    }

    private fun observeLinks() {
        viewModel.links.observeState {
            // Takes a snapshot copy before removeAll so the list is not removed from itself, then
            // refills it with the emitted links.
            viewModel.linksList.removeAll(viewModel.linksList.toList())
            viewModel.linksList.addAll(it)
            updateAdapter()
        }
    }

    private fun setupNavigation() {
        inflatedBinding.toolbar.setNavigationOnClickListener(::onNavigationClick)
    }


    private fun updateAdapter() {
        // The adapter gets an array copy and a full redraw, not per-item change events.
        adapter.setLinks(viewModel.linksList.toTypedArray())
        adapter.notifyDataSetChanged()
    }

    private fun setupRecyclerView() {
        val mLayoutManager = LinearLayoutManager(activity)
        inflatedBinding.recyclerView.apply {
            adapter = this@LinksFragment.adapter
            layoutManager = mLayoutManager
        }
    }
}
