/*
 * Shows the question history of one account for a chosen period, backed by
 * QuestionHistoryViewModel. The view model is built from the CrmLS in the arguments. The fragment
 * observes the account, the period, the question list, the loading events and the error events,
 * and fills the matching views. The radio group, the custom period dialogs and the account dialog
 * call back into the view model, which answers through the same observed values. The showingPeriod
 * flag lets the fragment check a radio button from view model data without asking for that period
 * again.
 */
package app.question.history2

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ext.formatDayMonthYear
import app.ext.setVisibleIf
import app.question.history3.QuestionHistoryViewModel
import app.question.history3.QuestionListObject
import app.ui.base.BaseMvpFragment
import java.util.Calendar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.domain.entity.question.Period
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.VlService
import ru.valledex.lkkcomu.view.ask_question_history.question_details.custom_view.ItemQuestion

/**
 * The questions asked about one account over a chosen period; a tap opens a question's details.
 * The toolbar (with its back arrow) shows only when the screen was opened with toolbarVisible.
 */
class QuestionHistoryDetailsFragment : BaseMvpFragment() {

    override val layoutResource: Int = R.layout.fragment_question_history_details

    /**
     * The view model is created lazily on first access; requireArguments throws if the fragment
     * was not built through create.
     */
    private val viewModel: QuestionHistoryViewModel by viewModel {
        parametersOf(requireArguments().getParcelable<CrmLS>(ARG_CRM_LS))
    }

    /**
     * The click lambda reads viewModel only when a row is tapped, so building the adapter at
     * construction does not create the view model early.
     */
    private val adapter = QuestionsAdapter { viewModel.openServiceDetails(it) }

    /** Set while the radio buttons follow the view model, so that no period is requested again. */
    private var showingPeriod = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.question_history_toolbar)
        // The flag comes from create; without it the toolbar and its back arrow are hidden.
        toolbar.setVisibleIf(requireArguments().getBoolean(ARG_TOOLBAR_VISIBLE))
        toolbar.setNavigationOnClickListener { viewModel.navigateBack() }

        val accountView = view.findViewById<TextView>(R.id.question_history_account)
        accountView.setOnClickListener { chooseAccount() }
        viewModel.account.observe(viewLifecycleOwner) {
            // A null account is shown as an empty string in the formatted text.
            accountView.text = getString(R.string.question_history_account, it.orEmpty())
        }

        val periods = view.findViewById<RadioGroup>(R.id.question_history_periods)
        val periodText = view.findViewById<TextView>(R.id.question_history_period_text)
        viewModel.dateInfo.observe(viewLifecycleOwner) { info ->
            info ?: return@observe
            // Calling check on the radio group fires its OnCheckedChangeListener; the flag makes
            // that listener return, so showing a period does not request it again.
            showingPeriod = true
            // getValue throws NoSuchElementException for a period that is missing from
            // PERIOD_BUTTONS.
            periods.check(PERIOD_BUTTONS.getValue(info.period))
            showingPeriod = false
            periodText.text = getString(
                R.string.question_history_period_range,
                info.startDate.formatDayMonthYear(), info.endDate.formatDayMonthYear()
            )
        }
        periods.setOnCheckedChangeListener { _, checkedId ->
            if (showingPeriod) return@setOnCheckedChangeListener
            // The custom button has no branch here; picking a custom period is handled by its
            // click listener.
            when (checkedId) {
                R.id.question_history_period_three -> viewModel.setThreeMonthPeriod()
                R.id.question_history_period_six -> viewModel.setSixMonthPeriod()
                R.id.question_history_period_year -> viewModel.setOneYearPeriod()
            }
        }
        // A click, not a check, so that another custom period can be picked while one is shown.
        view.findViewById<View>(R.id.question_history_period_custom).setOnClickListener { pickCustomPeriod() }

        val list = view.findViewById<RecyclerView>(R.id.question_history_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
        list.adapter = adapter
        val emptyView = view.findViewById<View>(R.id.question_history_empty)
        // The empty view follows the list: zero questions show it, any question hides it.
        viewModel.historyState.observe(viewLifecycleOwner) { questions ->
            questions ?: return@observe
            adapter.setQuestions(questions)
            emptyView.setVisibleIf(questions.vlServicesList.isEmpty())
        }

        val progress = view.findViewById<ProgressBar>(R.id.question_history_progress)
        // Loading values are one-time events; an event that was already handled is not applied
        // again to a recreated view.
        viewModel.loadingState.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { progress.setVisibleIf(it) }
        }
        viewModel.getErrorEvents().observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let { showError(it) }
        }
    }

    private fun chooseAccount() {
        // Without a loaded account list no dialog opens; the index the dialog reports points into
        // the same numbers array.
        val accounts = viewModel.crmLsSubject.value ?: return
        val numbers = accounts.map { it.number }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.question_history_choose_account)
            .setItems(numbers) { _, which -> viewModel.selectAccount(numbers[which]) }
            .show()
    }

    /** Asks for the first day, then for the last one; the period is set once both are picked. */
    private fun pickCustomPeriod() {
        val info = viewModel.dateInfo.value
        // Each dialog opens on the current period's bound, or on today when no period is known;
        // the end dialog opens only after a start day is chosen.
        pickDate(info?.startDate ?: Date()) { start ->
            pickDate(info?.endDate ?: Date()) { end -> viewModel.setCustomPeriod(start, end) }
        }
    }

    private fun pickDate(initial: Date, onPicked: (Date) -> Unit) {
        // DatePickerDialog and Calendar both count months from 0, so no shift is needed; for
        // example, 5 March arrives as month 2. The picked Date keeps the time of day of the moment
        // it was picked.
        val calendar = Calendar.getInstance().apply { time = initial }
        DatePickerDialog(
            requireContext(),
            { _, year, month, day ->
                onPicked(Calendar.getInstance().apply { set(year, month, day) }.time)
            },
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        ).apply { setOnCancelListener { showCurrentPeriod() } }.show()
    }

    private fun showCurrentPeriod() {
        val info = viewModel.dateInfo.value ?: return
        showingPeriod = true
        // This uses the same guard as the dateInfo observer, so restoring the check does not
        // request a period.
        view?.findViewById<RadioGroup>(R.id.question_history_periods)?.check(PERIOD_BUTTONS.getValue(info.period))
        showingPeriod = false
    }

    /** The questions of the account, each shown with the provider's icon. */
    private class QuestionsAdapter(
        private val onClick: (VlService) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Until the first list arrives the adapter shows no rows.
         */
        private var questions = QuestionListObject(0, emptyList())

        fun setQuestions(questions: QuestionListObject) {
            this.questions = questions
            // Every row is bound again, each with a click listener for its own service.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = questions.vlServicesList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = ItemQuestion(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val service = questions.vlServicesList[position]
            (holder.itemView as ItemQuestion).bindQuestion(service, questions.kdProvider)
            holder.itemView.setOnClickListener { onClick(service) }
        }
    }

    companion object {
        private const val ARG_CRM_LS = "arg_crm_ls"
        private const val ARG_TOOLBAR_VISIBLE = "arg_toolbar_visible"

        /**
         * These are the only periods the fragment can show; a dateInfo with any other period fails
         * in getValue.
         */
        private val PERIOD_BUTTONS = mapOf(
            Period.THREE_MONTH to R.id.question_history_period_three,
            Period.SIX_MONTH to R.id.question_history_period_six,
            Period.ONE_YEAR to R.id.question_history_period_year,
            Period.CUSTOM to R.id.question_history_period_custom
        )

        fun create(crmLs: CrmLS, toolbarVisible: Boolean): QuestionHistoryDetailsFragment =
            QuestionHistoryDetailsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CRM_LS, crmLs)
                    putBoolean(ARG_TOOLBAR_VISIBLE, toolbarVisible)
                }
            }
    }
}
