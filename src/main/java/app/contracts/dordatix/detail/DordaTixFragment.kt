/*
 * Shows the applications that fall in a start–end period, where the user picks each end of the
 * period with its own date picker. onViewCreated runs setupPickers first because it sets the
 * binding that getBinding needs in every later step. After that it wires the clicks, observers and
 * recycler, and finally calls search. Each date choice reloads the list for the current pair of
 * query dates and stores both dates in the view model. When the view model emits start and end
 * dates, any stored text takes priority over the emitted date. Each result replaces the contents
 * of viewModel.applications, and that list then drives the empty view and the adapter.
 */
package app.contracts.dordatix.detail

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.LayoutIds
import app.resources.StringIds
import app.databinding.FragmentDordatixApplicationsBinding
import app.dordatix.adapters.ApplicationAdapter
import app.dordatix.application.DordatixApplicationsViewModel
import app.ext.formatIsoDate
import app.ui.base.BaseMvpFragment
import app.widget.dialog.picker.DatePickerDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class DordaTixFragment : BaseMvpFragment() {

    companion object {
        fun create(): DordaTixFragment {
            return DordaTixFragment()
        }
    }

    override val layoutResource = LayoutIds.fragmentDordatixApplications
    private val viewModel: DordatixApplicationsViewModel by viewModel()
    private var binding: FragmentDordatixApplicationsBinding? = null
    /**
     * requireNotNull throws IllegalArgumentException if this is called before setupPickers has
     * assigned the binding.
     */
    private fun getBinding() = requireNotNull(binding)
    private val startPeriodPicker = DatePickerDialog()
    private val endPeriodPicker = DatePickerDialog()
    /**
     * The adapter is built on first use in setupRecycler, and a tapped item is passed to
     * viewModel.openApplication.
     */
    private val adapter by lazy {
        ApplicationAdapter(
            {
                viewModel.openApplication(it)
            }
        )
    }

    private fun setupPickers() {
        // Binding is assigned here, so this method must run before bindListeners, observeViewModel
        // and setupRecycler.
        binding = FragmentDordatixApplicationsBinding.bind(requireView())

        // each picker limits the other one so that the period stays valid
        startPeriodPicker.setOnDateSetListener {
                                view, year, monthOfYear, dayOfMonth ->
            startPeriodPicker.calendar.set(year, monthOfYear, dayOfMonth)
            endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)
            getBinding().startPeriodText?.setText(startPeriodPicker.formattedDate)
            // Both query dates are read after the calendar update, so the reload uses the new
            // start together with whatever end is currently set.
            val start = startPeriodPicker.dateForQuery
            val end = endPeriodPicker.dateForQuery
            viewModel.reloadApplications(start, end)
            // Storing the query strings here makes the date observers below reuse them instead of
            // the dates the view model emits.
            viewModel.startDateText = startPeriodPicker.dateForQuery
            viewModel.endDateText = endPeriodPicker.dateForQuery
        }

        endPeriodPicker.setOnDateSetListener {
                                view, year, monthOfYear, dayofMonth ->
            endPeriodPicker.calendar.set(year, monthOfYear, dayofMonth)
            startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)
            getBinding().endPeriodText?.setText(endPeriodPicker.formattedDate)
            val start = startPeriodPicker.dateForQuery
            val end = endPeriodPicker.dateForQuery
            viewModel.reloadApplications(start, end)
            viewModel.startDateText = startPeriodPicker.dateForQuery
            viewModel.endDateText = endPeriodPicker.dateForQuery
        }
    }

    private fun observeViewModel() {
        viewModel.endDate.observe(viewLifecycleOwner, Observer {
            if (it != null){
                // With no stored end text, the emitted date is formatted as ISO text and loaded
                // into the picker; otherwise the stored query text is loaded.
                if (viewModel.endDateText.isEmpty()){
                    val text: String = it.formatIsoDate()
                    endPeriodPicker.setDate(text)
                    getBinding().endPeriodText.text = endPeriodPicker.formattedDate
                } else {
                    endPeriodPicker.setDate(viewModel.endDateText)
                    getBinding().endPeriodText.text = endPeriodPicker.formattedDate
                }
                // Both limits are applied again after every emission, because the start and end
                // dates can arrive in either order.
                endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)
                startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)
            }
        })
        viewModel.startDate.observe(viewLifecycleOwner, Observer {
            if (it != null){
                if (viewModel.startDateText.isEmpty()){
                    val text: String = it.formatIsoDate()
                    startPeriodPicker.setDate(text)
                    getBinding().startPeriodText.text = startPeriodPicker.formattedDate
                } else {
                    startPeriodPicker.setDate(viewModel.startDateText)
                    getBinding().startPeriodText.text = startPeriodPicker.formattedDate
                }
                endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)
                startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)
            }
        })
        // The list is emptied and refilled rather than replaced, and updateEmptyState then shows
        // either the list or the empty view.
        observeState(viewModel.applicationsResult, {
            viewModel.applications.removeAll(viewModel.applications.toList())
            viewModel.applications.addAll(it)
            updateEmptyState()
        })
    }

    private fun bindListeners() {
        getBinding().toolbar.setNavigationOnClickListener { viewModel.goBack() }
        getBinding().startPeriodButton.setOnClickListener { showDatePicker(startPeriodPicker) }
        getBinding().endPeriodButton.setOnClickListener { showDatePicker(endPeriodPicker) }
    }

    private fun updateAdapter() {
        // The adapter gets an array copy of the current list and redraws all of its rows.
        adapter.setApplications(viewModel.applications.toTypedArray())
        adapter.notifyDataSetChanged()
    }

    private fun updateEmptyState() {
        // A null list counts as empty, which hides the list and skips the adapter refresh.
        val hasData = !viewModel.applications.isNullOrEmpty()
        if (!hasData) {
            getBinding().applicationsList.visibility = View.GONE
            getBinding().emptyView.visibility = View.VISIBLE
            return
        }
        getBinding().emptyView.visibility = View.GONE
        getBinding().applicationsList.visibility = View.VISIBLE
        updateAdapter()
    }

    private fun setupRecycler() {
        val dec = LinearLayoutManager(activity)

        getBinding().applicationsList.apply {
            adapter = this@DordaTixFragment.adapter
            layoutManager = dec
        }
    }

    private fun showDatePicker(datePicker: DatePickerDialog) {
        try {
            // If showing the dialog throws IllegalStateException, a short toast appears instead of
            // a crash.
            datePicker.show(childFragmentManager, "DatePicker")
        } catch (_ex: IllegalStateException) {
            Toast.makeText(context, getString(StringIds.datePickerError), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPickers()
        bindListeners()
        observeViewModel()
        setupRecycler()
        // The first load starts only after the pickers, listeners, observers and recycler are set
        // up.
        viewModel.search()
    }
}
