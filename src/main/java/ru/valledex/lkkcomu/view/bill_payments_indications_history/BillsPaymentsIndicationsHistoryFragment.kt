/*
 * Screen that shows account history as one of several RecyclerView lists, driven by a Moxy
 * presenter through the view interface. onViewReady binds the layout and wires the two date
 * pickers and the click handlers. onStart then asks the presenter to load for the stored
 * counterType, and the presenter answers with showAccountInfo and one of the show-list methods,
 * each of which builds a fresh adapter and installs it through setRecyclerAdapter. The two pickers
 * bound each other: the start date is the end picker's minimum and the end date is the start
 * picker's maximum. Any date change reloads with both query dates, and toggled rows report their
 * period back to the presenter, which may then call scrollToItem.
 */
package ru.valledex.lkkcomu.view.bill_payments_indications_history

import android.view.View
import android.widget.DatePicker
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import app.R
import app.balance.history.DateSource
import app.databinding.BillsPaymentsIndicationsHistoryBinding
import app.feature.history.BillsPaymentsIndicationsHistoryView
import app.feature.history.CountersTypeDialog
import app.feature.history.adapter.MesBillsAdapter
import app.feature.history.adapter.MesIndicationsAdapter
import app.feature.history.adapter.MoeChargedAdapter
import app.feature.history.adapter.MoeIndicationsAdapter
import app.feature.history.adapter.PaymentItem
import app.feature.history.adapter.PaymentItemsAdapter
import app.feature.history.adapter.TkoChargedAdapter
import app.widget.dialog.picker.DatePickerDialog
import app.model.counter.CounterType
import app.model.counter.IndicationsHistoryParams
import app.ui.base.BaseMvpFragment
import app.ui.base.KoinLocator
import app.ui.state.footer.BaseListAdapter
import app.ext.getStringRes
import app.ext.hide
import app.ext.isVisible
import app.util.ext.offsetInParent
import app.ext.show
import app.util.formatAccountNumber

import `ru`.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsData
import `ru`.valledex.lkkcomu.model.pojo.`in`.Account
import `ru`.valledex.lkkcomu.model.pojo.`2`.MesIndicationItem
import `ru`.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsItem
import `ru`.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItem
import `ru`.valledex.lkkcomu.model.pojo.`in`.statistics.tko.StatsTkoChargedItem
import `ru`.valledex.lkkcomu.presenter.bill_payments_indications_history.BillsPaymentsIndicationsHistoryPresenter

class BillsPaymentsIndicationsHistoryFragment : BaseMvpFragment(), BillsPaymentsIndicationsHistoryView {
    override val layoutResource = R.layout.bills_payments_indications_history

    @InjectPresenter
    lateinit var presenter: BillsPaymentsIndicationsHistoryPresenter

    /**
     * Set in onViewReady; reading binding before that throws IllegalStateException with the
     * message below.
     */
    private var _binding: BillsPaymentsIndicationsHistoryBinding? = null
    private val binding: BillsPaymentsIndicationsHistoryBinding
        get() = checkNotNull(_binding) { "binding is not initialized" }

    /**
     * Each picker keeps its own calendar; the min/max limits set in showAccountInfo and in the
     * date-set handlers keep the pair consistent.
     */
    private val startPeriodPicker = DatePickerDialog()
    private val endPeriodPicker = DatePickerDialog()
    /**
     * Passed to the presenter in onStart and on every date change; it stays 0 unless
     * setCounterType is called first.
     */
    private var counterType: Int = 0

    /**
     * Each call installs a new LinearLayoutManager and adapter, replacing whatever list was shown
     * before.
     */
    private fun setRecyclerAdapter(
        adapter: RecyclerView.Adapter<*>,
        showHeader: Boolean = false
    ) {
        val recyclerView = binding.recyclerView
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // This method only shows the header; with showHeader false it leaves the header as it was.
        if (showHeader) {
            binding.header?.show()
        }

        // The empty state reflects the item count at attach time only; later changes to the
        // adapter do not update it here.
        binding.emptyState?.apply {
            if (adapter.itemCount == 0) show() else hide()
        }
    }

    /**
     * The calendar is updated first so that selectedDate already holds the new day when it becomes
     * the end picker's minimum; for example, picking 10 March as the start stops the end picker
     * going earlier than 10 March, and the list then reloads with both query dates.
     */
    private fun onStartDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        startPeriodPicker.calendar.set(year, month, dayOfMonth)
        endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)
        binding.startDateText?.text = startPeriodPicker.displayText

        presenter.loadByIndicationType(
            startPeriodPicker.dateForQuery,
            endPeriodPicker.dateForQuery,
            counterType
        )
    }

    /**
     * Mirror of onStartDateSet: the new end date becomes the start picker's maximum before the
     * reload.
     */
    private fun onEndDateSet(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        endPeriodPicker.calendar.set(year, month, dayOfMonth)
        startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)
        binding.endDateText?.text = endPeriodPicker.displayText

        presenter.loadByIndicationType(
            startPeriodPicker.dateForQuery,
            endPeriodPicker.dateForQuery,
            counterType
        )
    }

    private fun onStartBlockClick(view: View) {
        presenter.hideLoading()
    }

    private fun onEndBlockClick(view: View) {
        presenter.showLoading()
    }

    private fun onCounterTypeClick(view: View) {
        presenter.showEmptyState()
    }

    private fun onNavigationClick(view: View) {
        presenter.goBack()
    }

    private fun selectAndScrollToItem(
        adapter: RecyclerView.Adapter<*>,
        position: Int,
        layoutManager: LinearLayoutManager
    ) {
        // The payload string reaches the adapter's payload-aware bind, marking this change as a
        // selection of the row.
        adapter.notifyItemChanged(position, "payload-select-item")
        // Waits 100 ms so the row is laid out before its view is looked up; with scrollToItem's
        // own 200 ms delay, scrolling starts about 300 ms after the request.
        binding.recyclerView?.postDelayed({ scrollToViewInList(position, layoutManager) }, 100)
    }

    /**
     * findViewByPosition returns null for rows not currently laid out, and then nothing scrolls;
     * otherwise the row's offset inside scrollView becomes the target y.
     */
    fun scrollToViewInList(position: Int, layoutManager: LinearLayoutManager) {
        val view = layoutManager.findViewByPosition(position)
        if (view != null && binding.scrollView != null) {
            val scrollToY = view.offsetInParent(binding.scrollView).toInt()
            binding.scrollView?.smoothScrollTo(0, scrollToY)
        }
    }

    /**
     * Keeps the currently picked query dates and changes only the counter type, then hands the
     * full set to the presenter.
     */
    private fun counterTypeSelectCallback(counterType: CounterType) {
        val params = IndicationsHistoryParams(
            counterType = counterType,
            startDate = startPeriodPicker.dateForQuery,
            endDate = endPeriodPicker.dateForQuery
        )
        presenter.initParams(params)
    }

    private fun showCounterTypeSelector() {
        binding.counterTypeSelector.show()
    }

    /**
     * Every toggle first rebinds the row with a toggle payload, then reports that row's item as
     * the chosen period; a null item throws at the !! assertion.
     */
    private fun <T : BaseListAdapter<out DateSource, *>> T.bindToggleListener() {
        setOnItemToggleListener { _, _, position, item ->
            notifyItemChanged(position, "payload-toggle-item")
            presenter.onPeriodSelected(item!!)
        }
    }

    override fun showAccountInfo(
        indicationType: Int, accountToAct: Account,
        startDate: String?, endDate: String?
    ) {
        // Returns without changes when the fragment has no context, since the drawables below need
        // one.
        val context = context ?: return

        // Icon and account number format depend on the account's provider code
        when (accountToAct.kdProvider) {
            // Codes 2 and 6 show the raw number, and the other listed codes pass it through
            // formatAccountNumber; code 6 reuses the kd1 icon. For any code not listed, the icon
            // and number are left as they were.
            1 -> {
                binding.accountIcon?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.kd1)
                )
                accountToAct.accountNumber?.let {
                    binding.accountNumberText?.text = it.formatAccountNumber()
                }
            }
            2 -> {
                binding.accountIcon?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.kd2)
                )
                binding.accountNumberText?.text = accountToAct.accountNumber
            }
            5 -> {
                binding.accountIcon?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.kd5)
                )
                accountToAct.accountNumber?.let {
                    binding.accountNumberText?.text = it.formatAccountNumber()
                }
            }
            6 -> {
                binding.accountIcon?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.kd1)
                )
                accountToAct.accountNumber?.let {
                    binding.accountNumberText?.text = it
                }
            }
            7 -> {
                binding.accountIcon?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.kd7)
                )
                accountToAct.accountNumber?.let {
                    binding.accountNumberText?.text = it.formatAccountNumber()
                }
            }
            10 -> {
                binding.accountIcon?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.kd10)
                )
                accountToAct.accountNumber?.let {
                    binding.accountNumberText?.text = it.formatAccountNumber()
                }
            }
            11 -> {
                binding.accountIcon?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.kd11)
                )
                accountToAct.accountNumber?.let {
                    binding.accountNumberText?.text = it.formatAccountNumber()
                }
            }
            12 -> {
                binding.accountIcon?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.kd12)
                )
                accountToAct.accountNumber?.let {
                    binding.accountNumberText?.text = it.formatAccountNumber()
                }
            }
            13 -> {
                binding.accountIcon?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.kd13)
                )
                accountToAct.accountNumber?.let {
                    binding.accountNumberText?.text = it.formatAccountNumber()
                }
            }
        }

        // For type 0 the title depends on the provider (codes 2 and 6 get the provider title);
        // types 1 and 2 use fixed titles; any other value leaves the text unchanged.
        when (indicationType) {
            0 -> {
                if (accountToAct.kdProvider == 2 ||
                        accountToAct.kdProvider == 6) {
                    binding.accountTypeText?.setText(R.string.history_title_type_provider)
                } else {
                    binding.accountTypeText?.setText(R.string.history_title_type_default)
                }
            }
            1 -> binding.accountTypeText?.setText(R.string.history_title_type_one)
            2 -> binding.accountTypeText?.setText(R.string.history_title_type_two)
        }

        // Query dates must be applied before the limits below, because each limit reads the other
        // picker's selectedDate.
        startPeriodPicker.setQueryDate(startDate)
        endPeriodPicker.setQueryDate(endDate)

        endPeriodPicker.setMinDate(startPeriodPicker.selectedDate)
        startPeriodPicker.setMaxDate(endPeriodPicker.selectedDate)

        binding.startDateText?.text = startPeriodPicker.displayText
        binding.endDateText?.text = endPeriodPicker.displayText
    }

    /**
     * Only affects the first load if called before onStart, which passes counterType to
     * onViewStart.
     */
    fun setCounterType(counterType: Int) {
        this.counterType = counterType
    }

    override fun showMesBills(mesBillsData: List<MesBillsData>) {
        val adapter = MesBillsAdapter().apply {
            replaceItems(mesBillsData, false)
            bindToggleListener()
        }
        setRecyclerAdapter(adapter)
    }

    override fun showMesIndications(indicationItems: List<MesIndicationItem>) {
        val adapter = MesIndicationsAdapter().apply {
            replaceItems(indicationItems, false)
            bindToggleListener()
        }
        setRecyclerAdapter(adapter)
    }

    /**
     * Unlike the other indication and charge lists, this adapter gets no toggle listener, so its
     * rows never report a period to the presenter.
     */
    override fun showMoeIndications(indicationItems: List<MoeIndicationsItem>) {
        val adapter = MoeIndicationsAdapter()
        adapter.setItems(indicationItems)
        setRecyclerAdapter(adapter)
    }

    override fun showCounterType(counterType: CounterType) {
        // If the selector is hidden, showing it goes through runOnUiThread; the title text is then
        // set directly either way.
        if (!binding.counterTypeSelector.isVisible) {
            requireActivity().runOnUiThread { showCounterTypeSelector() }
        }
        binding.counterTypeSelector.text = requireContext().getStringRes(counterType.titleRes)
    }

    override fun showEndDatePicker() {
        // If showing the picker throws IllegalStateException, a short toast is shown in its place
        // instead of the exception propagating.
        try {
            endPeriodPicker.show(childFragmentManager, "EndDatePicker")
        } catch (e: IllegalStateException) {
            Toast.makeText(context, getString(R.string.date_picker_error), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showStartDatePicker() {
        try {
            startPeriodPicker.show(childFragmentManager, "StartDatePicker")
        } catch (e: IllegalStateException) {
            Toast.makeText(context, getString(R.string.date_picker_error), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showProgress() {
        showProgress(true)
    }

    override fun hideProgress() {
        showProgress(false)
    }

    override fun onViewReady() {
        // Must run before any binding access; the listeners set here route date picks to the date
        // handlers and clicks to the presenter.
        _binding = BillsPaymentsIndicationsHistoryBinding.bind(requireView())

        startPeriodPicker.onDateSet { picker, year, month, dayOfMonth ->
            onStartDateSet(picker, year, month, dayOfMonth)
        }
        endPeriodPicker.onDateSet { picker, year, month, dayOfMonth ->
            onEndDateSet(picker, year, month, dayOfMonth)
        }
        binding.startDateBlock?.setOnClickListener { onStartBlockClick(it) }
        binding.endDateBlock?.setOnClickListener { onEndBlockClick(it) }
        binding.counterTypeSelector.setOnClickListener { onCounterTypeClick(it) }
        binding.toolbar?.setNavigationOnClickListener { onNavigationClick(it) }

        // With nested scrolling off, the list moves with the enclosing scroll view, which is why
        // scrollToViewInList scrolls scrollView and not the RecyclerView.
        binding.recyclerView?.isNestedScrollingEnabled = false
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen calls the presenter again with the
        // current counterType.
        presenter.onViewStart(counterType)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroyView(this)
    }

    /**
     * Moxy calls this through the generated binder to get the presenter, which is resolved from
     * KoinLocator rather than built here.
     */
    @ProvidePresenter
    fun providePresenter(): BillsPaymentsIndicationsHistoryPresenter =
        KoinLocator.resolveNamed(BillsPaymentsIndicationsHistoryPresenter::class.java)

    override fun scrollToItem(position: Int) {
        // Nothing happens until the list has both an adapter and a layout manager; the 200 ms
        // delay gives a newly set adapter time to lay out before selectAndScrollToItem runs.
        binding.recyclerView ?: return

        val adapter = binding.recyclerView?.adapter
        val layoutManager = binding.recyclerView?.layoutManager as LinearLayoutManager?

        if (layoutManager != null && adapter != null) {
            binding.recyclerView?.postDelayed(
                { selectAndScrollToItem(adapter, position, layoutManager) },
                200
            )
        }
    }

    override fun showMoeCharged(statsMoeChargedItems: List<StatsMoeChargedItem>) {
        val adapter = MoeChargedAdapter().apply {
            replaceItems(statsMoeChargedItems, false)
            bindToggleListener()
        }
        setRecyclerAdapter(adapter)
    }

    override fun showTkoCharged(statsTkoChargedItems: List<StatsTkoChargedItem>) {
        val adapter = TkoChargedAdapter().apply {
            replaceItems(statsTkoChargedItems, false)
            bindToggleListener()
        }
        setRecyclerAdapter(adapter)
    }

    /**
     * The payment lists are the only ones shown with the header enabled.
     */
    override fun showPaymentItems(paymentItems: List<PaymentItem>) {
        val adapter = PaymentItemsAdapter().apply {
            setItems(paymentItems)
        }
        setRecyclerAdapter(adapter, showHeader = true)
    }

    /**
     * The dialog's choice goes to counterTypeSelectCallback, which reuses the dates currently set
     * in the pickers.
     */
    override fun showCountersTypeDialog() {
        val dialog = CountersTypeDialog.newInstance().apply {
            setCallback(::counterTypeSelectCallback)
        }
        dialog.show(childFragmentManager, "CountersTypeFragment")
    }

    /**
     * Builds the same header-topped payment list as showPaymentItems.
     */
    override fun showPaymentHistory(paymentItems: List<PaymentItem>) {
        val adapter = PaymentItemsAdapter().apply {
            setItems(paymentItems)
        }
        setRecyclerAdapter(adapter, showHeader = true)
    }

    /**
     * Same adapter and header setup as showPaymentItems and showPaymentHistory.
     */
    override fun showPayments(paymentItems: List<PaymentItem>) {
        val adapter = PaymentItemsAdapter().apply {
            setItems(paymentItems)
        }
        setRecyclerAdapter(adapter, showHeader = true)
    }

}
