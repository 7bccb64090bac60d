/*
 * Shows a list of applications filtered by a start and end date chosen through two date picker
 * dialogs. Picking a date updates that picker, narrows the other picker's bound, relabels the
 * field and asks the view model to filter again. The view model's date live data seed the pickers,
 * and its applications live data refills filteredApplications, which then drives the adapter and
 * the empty view. Chosen dates are written back to dateStart and dateEnd so later emissions
 * restore them.
 */
package app.ui.balancedetails

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.databinding.FragmentApplicationsBinding
import app.ext.formatIsoDate
import app.telvavel.adapter.ApplicationsAdapter
import app.gardalor.viewmodel.ApplicationsFilterViewModel
import app.ui.base.BaseMvpFragment
import app.widget.dialog.picker.DatePickerDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class ApplicationsFragment : BaseMvpFragment() {
    override val layoutResource = R.layout.fragment_applications
    private val viewModel: ApplicationsFilterViewModel by viewModel()
    /**
     * The two pickers live as long as the fragment; their calendars hold the current range and
     * each bounds the other.
     */
    private val startPeriodPicker = DatePickerDialog()
    private val endPeriodPicker = DatePickerDialog()

    private var binding: FragmentApplicationsBinding? = null

    /**
     * Throws if read before initPickers assigns binding, so initPickers must run first in
     * onViewCreated.
     */
    private val inflatedBinding get() = requireNotNull(binding)

    /**
     * Created on first access from setupRecyclerView; a tapped application is forwarded to
     * onApplicationClick.
     */
    private val adapter: ApplicationsAdapter by lazy {
        ApplicationsAdapter { viewModel.onApplicationClick(it) }
    }

    companion object {
        fun newInstance(): ApplicationsFragment = ApplicationsFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPickers()
        setupClickListeners()
        observeViewModel()
        setupRecyclerView()
        // Runs last, once observers, listeners and the list are in place, so the first results
        // have somewhere to go.
        viewModel.applyCurrentFilter()
    }

    private fun initPickers() {
        binding = FragmentApplicationsBinding.bind(requireView())
        startPeriodPicker.setOnDateSetListener(::onStartDateSet)
        endPeriodPicker.setOnDateSetListener(::onEndDateSet)
    }

    private fun setupClickListeners() {
        inflatedBinding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        inflatedBinding.startPeriodContainer.setOnClickListener(::onStartPickerClick)
        inflatedBinding.endPeriodContainer.setOnClickListener(::onEndPickerClick)
    }

    private fun onNavigationClick(view: View) {
        viewModel.goBack()
    }

    private fun onStartPickerClick(view: View) {
        showDatePicker(startPeriodPicker)
    }

    private fun onEndPickerClick(view: View) {
        showDatePicker(endPeriodPicker)
    }

    private fun onStartDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The month arrives zero-based from DatePicker, as Calendar.set expects, so month 0 is the
        // first month.
        startPeriodPicker.calendar.set(year, month, dayOfMonth)
        // The end picker may not go before the new start, which keeps the range ordered.
        endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)
        inflatedBinding.startPeriodText?.text = startPeriodPicker.formattedDate
        viewModel.applyFilter(startPeriodPicker.dateForQuery, endPeriodPicker.dateForQuery)
        // Stored after filtering so the date observers, which prefer non-empty stored values,
        // restore the user's choice on later emissions instead of the emitted date.
        viewModel.dateStart = startPeriodPicker.dateForQuery
        viewModel.dateEnd = endPeriodPicker.dateForQuery
    }

    private fun onEndDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        endPeriodPicker.calendar.set(year, month, dayOfMonth)
        // Mirrors onStartDateSet: the start picker may not go past the new end.
        startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)
        inflatedBinding.endPeriodText?.text = endPeriodPicker.formattedDate
        viewModel.applyFilter(startPeriodPicker.dateForQuery, endPeriodPicker.dateForQuery)
        viewModel.dateStart = startPeriodPicker.dateForQuery
        viewModel.dateEnd = endPeriodPicker.dateForQuery
    }

    private fun observeViewModel() {
        viewModel.dateEndLiveData.observe(viewLifecycleOwner) {
            it?.let {
                // An empty dateEnd means no end was picked yet, so the emitted date, formatted as
                // ISO, seeds the picker.
                if (viewModel.dateEnd.isEmpty()) {
                    endPeriodPicker.setDate(it.formatIsoDate())
                    inflatedBinding.endPeriodText.text = endPeriodPicker.formattedDate
                } else {
                    endPeriodPicker.setDate(viewModel.dateEnd)
                    inflatedBinding.endPeriodText.text = endPeriodPicker.formattedDate
                }
                // Bounds are reapplied after each emission because either live data may arrive
                // first; whichever comes later fixes both limits.
                endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)
                startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)
            }
        }
        viewModel.dateStartLiveData.observe(viewLifecycleOwner) {
            it?.let {
                if (viewModel.dateStart.isEmpty()) {
                    startPeriodPicker.setDate(it.formatIsoDate())
                    inflatedBinding.startPeriodText.text = startPeriodPicker.formattedDate
                } else {
                    startPeriodPicker.setDate(viewModel.dateStart)
                    inflatedBinding.startPeriodText.text = startPeriodPicker.formattedDate
                }
                endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)
                startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)
            }
        }
        viewModel.applicationsLiveData.observeState {
            // Clears through a snapshot copy, so removeAll does not iterate the list it is
            // changing, then refills it with the new results.
            viewModel.filteredApplications.removeAll(viewModel.filteredApplications.toList())
            viewModel.filteredApplications.addAll(it)
            updateListVisibility()
        }
    }

    private fun updateAdapter() {
        adapter.setApplications(viewModel.filteredApplications.toTypedArray())
        adapter.notifyDataSetChanged()
    }

    private fun updateListVisibility() {
        // When the list is empty, the adapter is left as it was and only the empty view is shown.
        if (viewModel.filteredApplications.isNullOrEmpty()) {
            inflatedBinding.recyclerView.visibility = View.GONE
            inflatedBinding.emptyView.visibility = View.VISIBLE
        } else {
            inflatedBinding.emptyView.visibility = View.GONE
            inflatedBinding.recyclerView.visibility = View.VISIBLE
            updateAdapter()
        }
    }

    private fun setupRecyclerView() {
        val mLayoutManager = LinearLayoutManager(activity)
        inflatedBinding.recyclerView.apply {
            adapter = this@ApplicationsFragment.adapter
            layoutManager = mLayoutManager
        }
    }

    private fun showDatePicker(picker: DatePickerDialog) {
        try {
            // Showing can throw IllegalStateException, as fragment transactions do once state is
            // saved; a short toast then asks the user to try later instead of crashing.
            picker.show(childFragmentManager, "DatePicker")
        } catch (ex: IllegalStateException) {
            Toast.makeText(context, getString(R.string.dialog_try_later), Toast.LENGTH_SHORT).show()
        }
    }
}
