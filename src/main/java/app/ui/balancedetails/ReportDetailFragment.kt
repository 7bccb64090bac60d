/*
 * Lets the user choose a date range and a set of document sections, then passes them to the view
 * model as a SaveLsReportDetails. onViewCreated binds the view, sets up the pickers and listeners,
 * then subscribes to the view model. Server elements arrive through elementsLiveData: they set
 * labels and visibility and are stored in viewModel.elements, which isElementVisible reads later.
 * Availability flags decide whether detailed accruals can be chosen. The print button stays
 * disabled until both period fields have text and at least one checkbox is ticked, and the two
 * pickers bound each other's range.
 */
package app.ui.balancedetails

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import app.R
import app.databinding.ReportDetailBinding
import app.gardalor.viewmodel.TelvaVelViewModel
import app.ui.base.BaseMvpFragment
import app.ext.formatIsoDate
import app.widget.dialog.picker.DatePickerDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.telvaVel.SaveLsReportDetails
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Фрагмент выбора параметров детализации отчёта
 */
class ReportDetailFragment : BaseMvpFragment() {

    private var binding: ReportDetailBinding? = null
    /**
     * Throws IllegalArgumentException if read before onViewCreated assigns binding, so every
     * helper below may only run after that point.
     */
    private val _binding get() = requireNotNull(binding)
    private val viewModel: TelvaVelViewModel by viewModel()
    /**
     * Each picker is created once per fragment instance; the start picker's max and the end
     * picker's min are kept equal to the other picker's selected date.
     */
    private val startPeriodPicker = DatePickerDialog()
    private val endPeriodPicker = DatePickerDialog()
    /**
     * Query-format dates, empty until a picker reports a choice; buildReportDetails fills them
     * from the view model when still empty.
     */
    private var startDate = ""
    private var endDate = ""

    override val layoutResource = R.layout.report_detail_fragment

    /**
     * Shows a titled dialog with a single OK button whose action does nothing.
     */
    override fun showMessageDialog(message: String) {
        showMessageDialog(
            getString(R.string.message_dialog_title),
            message,
            positiveButton = getString(R.string.dialog_button_ok) to {}
        )
    }

    private fun setVisibleOrGone(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * An IllegalStateException from show is turned into a short toast instead of propagating.
     */
    private fun showDatePicker(objDatePicker: DatePickerDialog) {
        try {
            objDatePicker.show(childFragmentManager, "DatePicker")
        } catch (e: IllegalStateException) {
            Toast.makeText(context, getString(R.string.date_picker_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The local startDate and endDate shadow the fields and read the displayed text, not the query
     * strings. Example: both dates shown but no box ticked gives anyChecked false, so the button
     * is disabled.
     */
    private fun updateSubmitEnabled() {
        val startDate = _binding.referencesStartPeriod.text
        val endDate = _binding.referencesEndPeriod.text
        val privilegesChecked = _binding.cbDocumentsPrivileges.isChecked
        val counterChecked = _binding.cbInformationAboutCounter.isChecked
        val indicationsChecked = _binding.cbControlIndications.isChecked
        val paymentsChecked = _binding.cbDocumentsPayments.isChecked
        val letterheadChecked = _binding.cbLetterheadPrinting.isChecked
        val detailedAccrualsChecked = _binding.cbDetailedAccruals.isChecked
        val additionalInfoChecked = _binding.cbAdditionalInformation.isChecked

        val anyChecked = privilegesChecked || counterChecked || indicationsChecked ||
                paymentsChecked || letterheadChecked || detailedAccrualsChecked || additionalInfoChecked

        _binding.referencesButtonPrint.isEnabled = startDate.isNullOrEmpty().not() &&
                endDate.isNullOrEmpty().not() &&
                anyChecked
    }

    /**
     * Linear scan that returns the visibility of the first element with this id; false when none
     * matches, including before elementsLiveData has delivered. Since each delivery is appended,
     * an earlier copy of an id wins over a later one.
     */
    private fun isElementVisible(Id: Int): Boolean {
        for (element in viewModel.elements) {
            if (element.kdElement == Id) {
                return element.isPrVisible
            }
        }

        return false
    }

    /**
     * Once filled here the fields keep their values, so later calls reuse them instead of
     * rereading the view model.
     */
    private fun buildReportDetails(): SaveLsReportDetails {
        if (startDate.isEmpty())
            startDate = viewModel.startDate.value?.formatIsoDate().toString()
        if (endDate.isEmpty())
            endDate = viewModel.endDate.value?.formatIsoDate().toString()

        // Тип формы детализации: 1 - развернутая, 2 - свернутая, 0 - иная
        val securityValue = if (_binding.cbDetailedAccruals.isChecked) {
            when (_binding.acReferencesDetailForm.text.toString()) {
                "Развернутая" -> "1"
                "Свернутая" -> "2"
                else -> "0"
            }.toInt()
        } else null

        // Each checkbox is sent as the string "true" or "false", in the constructor's fixed order,
        // followed by the form type.
        return SaveLsReportDetails(
            startDate,
            endDate,
            _binding.cbDocumentsPrivileges.isChecked.toString(),
            _binding.cbInformationAboutCounter.isChecked.toString(),
            _binding.cbControlIndications.isChecked.toString(),
            _binding.cbDocumentsPayments.isChecked.toString(),
            _binding.cbLetterheadPrinting.isChecked.toString(),
            _binding.cbDetailedAccruals.isChecked.toString(),
            _binding.cbAdditionalInformation.isChecked.toString(),
            securityValue
        )
    }

    /**
     * Text of the first content entry; null when content is null or empty, which clears the target
     * view's text.
     */
    private fun getElementText(el: Element) = el.content?.firstOrNull()?.vlContent

    /**
     * Both observers skip null, set the picker, copy its formatted text into the field, recheck
     * the button, then reapply both bounds, because moving either date shifts the allowed window
     * of the other.
     */
    private fun observeDates() {
        viewModel.endDate.observe(viewLifecycleOwner, LiveDataObserver { date ->
            date?.let {
                endPeriodPicker.setDate(it.formatIsoDate())
                _binding.referencesEndPeriod.text = endPeriodPicker.formattedDate
                updateSubmitEnabled()
                endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)
                startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)
            }
        })

        viewModel.startDate.observe(viewLifecycleOwner, LiveDataObserver { date ->
            date?.let {
                startPeriodPicker.setDate(it.formatIsoDate())
                _binding.referencesStartPeriod.text = startPeriodPicker.formattedDate
                updateSubmitEnabled()
                endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)
                startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)
            }
        })

    }

    private fun observeViewModel() {
        viewModel.elementsLiveData.observeState {
            bindElements(it)
            // Elements are drawn before being stored, so bindElements sees the list as it was
            // before this delivery.
            viewModel.elements.addAll(it)
        }

        viewModel.chkLsReportDetailLiveData.observeState {
            viewModel.lsReportDetailAvail = it
            // A null response or null flag falls to the else branch and enables the checkbox. When
            // unavailable, the explanation row is shown and the detail form and additional
            // information rows hidden, each only if its element is marked visible.
            if (viewModel.lsReportDetailAvail?.prDetailAvail == false) {
                if (isElementVisible(746))
                    setVisibleOrGone(_binding.llDetailedAccrualsText, true)
                if (isElementVisible(728))
                    setVisibleOrGone(_binding.referencesDetailFormLayout, false)
                if (isElementVisible(730))
                    setVisibleOrGone(_binding.llAdditionalInformation, false)
                _binding.cbDetailedAccruals.isEnabled = false
            } else {
                _binding.cbDetailedAccruals.isEnabled = true
            }

            // The hint card and the main scroll view are shown alternately, never together.
            if (viewModel.lsReportDetailAvail?.prShowHint == true) {
                setVisibleOrGone(_binding.cardViewInfoFor807element, true)
                setVisibleOrGone(_binding.mainUnitSV, false)
            } else {
                setVisibleOrGone(_binding.cardViewInfoFor807element, false)
                setVisibleOrGone(_binding.mainUnitSV, true)
            }

        }

        viewModel.chkReportPaspLiveData.observeState {
            // The apply button and the passport-required row swap places depending on
            // prNeedPasport.
            if (it.prNeedPasport) {
                _binding.referencesButtonApply.visibility = View.GONE
                _binding.llPassportRequired.visibility = View.VISIBLE
            } else {
                _binding.referencesButtonApply.visibility = View.VISIBLE
                _binding.llPassportRequired.visibility = View.GONE
            }
        }

        viewModel.reportFrameLiveData.observeState {
        }

        viewModel.frameRedirectLiveData.observeState {
            // The redirect result text is shown in the OK-only message dialog.
            showMessageDialog(it.nmResult)
        }

        viewModel.bankIdeyEnabled.observeState {
            setVisibleOrGone(_binding.llTelvaVel, it)
        }

        // Only the first function with kdFunction 10 decides the row; if none matches, the row
        // keeps its current visibility.
        viewModel.providerFunctions.observeState { prList ->
            prList.filter { b -> b.kdFunction == 10 }?.let { itProviderFunction ->
                if (itProviderFunction.isNotEmpty()) {
                    setVisibleOrGone(_binding.llProviderFunction, itProviderFunction[0].prEnabled)
                }
            }
        }


    }

    /**
     * Ids 637 to 657 set both visibility and text; 728 to 807 only set text, their visibility
     * being handled by the checkbox listener, the availability and hint flags, or the passport
     * check. Ids not listed are ignored.
     */
    private fun bindElements(items: List<Element>) {
        items.forEach { element ->
            when (element.kdElement) {
                637 -> {
                    setVisibleOrGone(_binding.tvPeriodGenerationStatement, element.isPrVisible)
                    _binding.tvPeriodGenerationStatement.text = getElementText(element)
                }
                639 -> {
                    setVisibleOrGone(_binding.referencesDocumentsSectionsPrinting, element.isPrVisible)
                    _binding.referencesDocumentsSectionsPrinting.text = getElementText(element)
                }
                641 -> {
                    setVisibleOrGone(_binding.llDocumentsPrivileges, element.isPrVisible)
                    _binding.cbDocumentsPrivileges.text = getElementText(element)
                }
                643 -> {
                    setVisibleOrGone(_binding.llInformationAboutCounter, element.isPrVisible)
                    _binding.cbInformationAboutCounter.text = getElementText(element)
                }
                645 -> {
                    setVisibleOrGone(_binding.llControlIndications, element.isPrVisible)
                    _binding.cbControlIndications.text = getElementText(element)
                }
                647 -> {
                    setVisibleOrGone(_binding.llDocumentsPayments, element.isPrVisible)
                    _binding.cbDocumentsPayments.text = getElementText(element)
                }
                649 -> {
                    setVisibleOrGone(_binding.llLetterheadPrinting, element.isPrVisible)
                    _binding.cbLetterheadPrinting.text = getElementText(element)
                }
                651 -> {
                    setVisibleOrGone(_binding.llDetailedAccruals, element.isPrVisible)
                    // Stays disabled when availability has not arrived yet; the
                    // chkLsReportDetailLiveData observer enables it later if allowed.
                    _binding.cbDetailedAccruals.isEnabled = viewModel.lsReportDetailAvail?.prDetailAvail ?: false
                    _binding.cbDetailedAccruals.text = getElementText(element)
                }
                653 -> {
                    setVisibleOrGone(_binding.referencesButtonPrint, element.isPrVisible)
                    _binding.referencesButtonPrint.text = getElementText(element)
                }
                656 -> {
                    setVisibleOrGone(_binding.referencesStartPeriodLayout, element.isPrVisible)
                    _binding.referencesStartPeriodInputLayout.hint = getElementText(element)
                }
                657 -> {
                    setVisibleOrGone(_binding.referencesEndPeriodLayout, element.isPrVisible)
                    _binding.referencesEndPeriodInputLayout.hint = getElementText(element)
                }
                728 -> {
                    _binding.referencesDetailFormInputLayout.hint = getElementText(element)
                }
                730 -> {
                    _binding.cbAdditionalInformation.text = getElementText(element)
                }
                746 -> {
                    _binding.tvDetailedAccrualsText.text = getElementText(element)
                }
                799 -> {
                    _binding.tvInfoFor799element.text = getElementText(element)
                }
                801 -> {
                    _binding.referencesButtonApply.text = getElementText(element)
                }
                807 -> {
                    _binding.tvInfoFor807element.text = getElementText(element)
                }
            }
        }
    }

    /**
     * Both the field and its surrounding layout open the same picker, so a tap anywhere on the row
     * works.
     */
    private fun setupListeners() {


        _binding.referencesStartPeriod.setOnClickListener {
            showDatePicker(startPeriodPicker)
        }

        _binding.referencesStartPeriodLayout.setOnClickListener {
            showDatePicker(startPeriodPicker)
        }

        _binding.referencesEndPeriod.setOnClickListener {
            showDatePicker(endPeriodPicker)
        }

        _binding.referencesEndPeriodLayout.setOnClickListener {
            showDatePicker(endPeriodPicker)
        }

        // The detail form choices come from the formTypes string array, shown in a single-line
        // dropdown.
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_dropdown_item_1line,
            resources.getStringArray(R.array.formTypes)
        )

        _binding.acReferencesDetailForm.setAdapter(adapter)

        _binding.referencesDetailFormLayout.setOnClickListener {
            _binding.acReferencesDetailForm.showDropDown()
        }

        _binding.acReferencesDetailForm.setOnClickListener {
            _binding.acReferencesDetailForm.showDropDown()
        }

        _binding.acReferencesDetailForm.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only the two exact strings change anything: the expanded form hides the
                // additional information row, the collapsed form shows it if element 730 is
                // visible; other text leaves it as it is.
                when (s.toString()) {
                    "Развернутая" -> setVisibleOrGone(_binding.llAdditionalInformation, false)
                    "Свернутая" -> setVisibleOrGone(_binding.llAdditionalInformation, isElementVisible(730))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })

        _binding.cbDocumentsPrivileges.setOnCheckedChangeListener { _, _ -> updateSubmitEnabled() }
        _binding.cbInformationAboutCounter.setOnCheckedChangeListener { _, _ -> updateSubmitEnabled() }
        _binding.cbControlIndications.setOnCheckedChangeListener { _, _ -> updateSubmitEnabled() }
        _binding.cbDocumentsPayments.setOnCheckedChangeListener { _, _ -> updateSubmitEnabled() }
        _binding.cbLetterheadPrinting.setOnCheckedChangeListener { _, _ -> updateSubmitEnabled() }
        // Ticking shows the detail form only when element 728 is visible; unticking always hides
        // it.
        _binding.cbDetailedAccruals.setOnCheckedChangeListener { _, _ ->
            updateSubmitEnabled()
            if (_binding.cbDetailedAccruals.isChecked) {
                setVisibleOrGone(_binding.referencesDetailFormLayout, isElementVisible(728))
            } else {
                setVisibleOrGone(_binding.referencesDetailFormLayout, false)
            }
        }
        _binding.cbAdditionalInformation.setOnCheckedChangeListener { _, _ -> updateSubmitEnabled() }

        // Details are built at click time, so they reflect the checkboxes and dates as they are at
        // that moment.
        _binding.referencesButtonPrint.setOnClickListener {
            viewModel.navigateToReportDetails(buildReportDetails())
        }

        _binding.referencesButtonBack.setOnClickListener {
            viewModel.navigateBack()
        }

        _binding.referencesButtonApply.setOnClickListener {
            viewModel.onApplyClick()
        }
    }

    /**
     * binding must be assigned first because every following call reads _binding; the button check
     * runs before any observer so it starts from the empty fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ReportDetailBinding.bind(requireView())
        setupDatePickers()
        setupListeners()
        updateSubmitEnabled()
        observeViewModel()
        observeDates()
    }

    /**
     * Each listener writes the chosen day into its picker's calendar, tightens the other picker's
     * bound, and refreshes both query strings, so picking only one date still captures the other
     * picker's current date.
     */
    private fun setupDatePickers() {
        startPeriodPicker.setOnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            startPeriodPicker.calendar[year, monthOfYear] = dayOfMonth
            endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)

            _binding.referencesStartPeriod.text = startPeriodPicker.formattedDate
            startDate = startPeriodPicker.dateForQuery
            endDate = endPeriodPicker.dateForQuery

        }
        endPeriodPicker.setOnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            endPeriodPicker.calendar[year, monthOfYear] = dayOfMonth
            startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)
            _binding.referencesEndPeriod.text = endPeriodPicker.formattedDate
            startDate = startPeriodPicker.dateForQuery
            endDate = endPeriodPicker.dateForQuery

        }
    }

    companion object {

        /**
         * Takes no arguments; everything the screen needs comes from the shared view model.
         */
        fun newInstance(): ReportDetailFragment = ReportDetailFragment()

    }
}
