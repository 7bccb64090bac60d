/*
 * Drives a question form screen: it binds spinners for provider, account and theme, a category
 * popup, and lists of attributes, FAQs and files to a QuestionFormViewModel, and redraws them from
 * each QuestionState. User choices flow from spinner selection streams and click listeners into
 * view-model calls. The view model answers through stateObservable, which render turns into
 * adapter contents, selections, visibility and errors, and through LiveData channels for events,
 * toasts, the counter and the file error. onViewReady must run before onStart, because onStart
 * reads the binding and the spinners configured there.
 */
package app.question.crm2

import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.core.formatDate
import app.ext.hide
import app.ext.lazyNone
import app.ext.logError
import app.ext.setVisibleIf
import app.ext.show
import app.question.attribute.AttributeAdapter
import app.question.attribute.FaqAdapter
import app.question.attribute.FileUploadAdapter
import app.question.base.BaseFragment
import account.label.AccountLabel
import app.question.datepicker.DatePickerDialog
import app.databinding.QuestionWithCrmBinding
import app.main.client.utils.files.FilePicker
import app.ui.base.DialogScreen
import app.ui.base.NavigationMarker
import com.jakewharton.rxbinding2.widget.itemSelections
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.domain.entity.question.CrmProvider
import ru.valledex.lkkcomu.domain.entity.question.CrmService
import ru.valledex.lkkcomu.utils.ProgressButtonView

class QuestionWithCrmFragment : BaseFragment(), NavigationMarker, DialogScreen {

    /**
     * Set in onViewReady and cleared in onDestroyView, so the getter below throws if used outside
     * that window.
     */
    private var _binding: app.databinding.QuestionWithCrmBinding? = null
    private val binding: app.databinding.QuestionWithCrmBinding
        get() = _binding ?: throw IllegalStateException("binding is not initialized")

    override val viewModel: QuestionFormViewModel by viewModel()

    private val crmLsAdapter: ArrayAdapter<CrmLS> by lazyNone {
        ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item)
    }
    private val crmProviderAdapter: ArrayAdapter<CrmProvider> by lazyNone {
        ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item)
    }
    private val categoryAdapter: CategoryAdapter by lazyNone {
        CategoryAdapter(requireContext())
    }
    private val faqAdapter: FaqAdapter by lazyNone {
        FaqAdapter()
    }
    private val crmServiceAdapter: ArrayAdapter<CrmService> by lazyNone {
        ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item)
    }
    private val attributeAdapter: AttributeAdapter by lazyNone {
        // Each row callback goes straight to the view model, except date fields, which open the
        // picker through dateChanges.
        AttributeAdapter(viewModel::setAttributeValue, viewModel::applyDictChanges, viewModel::setBooleanValueByTitle, viewModel::setMultipleValueAt, ::dateChanges)
    }
    private val fileUploadAdapter: FileUploadAdapter by lazyNone {
        FileUploadAdapter(viewModel::deleteFile)
    }

    /**
     * Stays true until the first render; while it and isReady() both hold, provider selections are
     * skipped.
     */
    private var isNotRendering = true
    /**
     * Cleared by the first render; until then isPickerBlocked can keep the category popup closed
     * and stop theme changes from reaching the view model.
     */
    private var isInitialState = true
    /**
     * Records that the progress dialog was asked to show, so render dismisses it even when
     * isVisible does not yet report it.
     */
    private var isProgressShown = false

    override fun getLayoutResource() = R.layout.question_with_crm

    override fun onViewReady() {
        super.onViewReady()
        // The binding can only be made here, once the view exists.
        _binding = app.databinding.QuestionWithCrmBinding.bind(requireView())
        binding.questionProvider.adapter = crmProviderAdapter
        binding.questionAccount.adapter = crmLsAdapter
        binding.questionTheme.adapter = crmServiceAdapter
        // With auto-notify off, clear and add on the theme adapter do not redraw the spinner; the
        // category popup handler reassigns the adapter to refresh it.
        crmServiceAdapter.setNotifyOnChange(false)
        crmProviderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        crmLsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        categoryAdapter.setDropDownViewResource(R.layout.item_category_dropdown)
        binding.attributesList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = attributeAdapter
            isNestedScrollingEnabled = false
        }
        binding.faqList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = faqAdapter
            isNestedScrollingEnabled = false
        }
        binding.filesList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = fileUploadAdapter
            isNestedScrollingEnabled = false
        }
        binding.questionFile.setOnClickListener {
            // The picked files are handed to viewModel.addFiles.
            FilePicker(requireActivity().activityResultRegistry, requireContext()).pick(FilePicker.contract(), viewModel::addFiles)
        }
        binding.addFileButton.setOnClickListener {
            viewModel.markFormSubmitted()
        }
        viewModel.eventRelay.observe(viewLifecycleOwner) {
            // getContentIfNotHandled yields each event once; the account goes to the parent only
            // when it is an LsSelectionFragment, otherwise the event is dropped.
            it?.getContentIfNotHandled()?.let {
                (parentFragment as? LsSelectionFragment)?.selectAccount(it.crmLS, it.standalone)
            }
        }
        viewModel.toastMessages.observe(viewLifecycleOwner) {
            it?.getContentIfNotHandled()?.let(::showToast)
        }
        viewModel.counter.observe(viewLifecycleOwner) { counterMax ->
            counterMax?.let {
                binding.counterText.text = getString(R.string.question_counter, it)
            }
        }

        // Only clears the file error; render sets it again from any document that carries an
        // error.
        viewModel.checkRequired.observe(viewLifecycleOwner) {
            if (it == true) {
                binding.questionFile.error = null
            }
        }
        // Any non-null value re-selects the item at spinner position 0; the as? cast passes null
        // to changeProvider if that item is not a CrmProvider.
        viewModel.kdSystemRelay.observe(viewLifecycleOwner) {
            it?.let {
                viewModel.changeProvider(binding.questionProvider.getItemAtPosition(0) as? CrmProvider)
            }
        }
    }

    /**
     * Opens a date picker for one date attribute: the chosen date is written into the field and
     * sent to the view model under the attribute's title.
     */
    private fun dateChanges(title: String, textView: EditText) {
        // Removes a picker left by an earlier call, so only one with this tag is shown.
        val datePickerDialog = childFragmentManager.findFragmentByTag("MyDatePicker")
        datePickerDialog?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        val d = DatePickerDialog()
        d.setYearRange(110, 0)
        d.setOnDatePickedListener { _, date ->
            textView.setText(date.formatDate)
            // The field shows the formatDate text, while the view model receives the date's own
            // string form.
            viewModel.setAttributeValueByTitle(title, "$date")
        }
        // Presets the picker from the field's current text.
        textView.text?.toString()?.let(d::setDate)
        d.show(childFragmentManager, "MyDatePicker")
    }

    override fun onStart() {
        super.onStart()
        viewModel.loadErrors.subscribe { showError(it) }.also { addDisposable(it) }
        viewModel.stateObservable.subscribe(::render).also { addDisposable(it) }
        // Выбор УК
        binding.questionProvider.itemSelections()
                .skipInitialValue()
                .skipWhile { isReady() && isNotRendering }
                .subscribe({
                    // skipInitialValue drops the current selection, and skipWhile only drops
                    // leading items: once isReady() && isNotRendering is false for one pick, every
                    // later pick reaches here.
                    val provider = binding.questionProvider.getItemAtPosition(it) as? CrmProvider
                    viewModel.changeProvider(provider)
                }, { logError(it) })
                .also { addDisposable(it) }
        // Выбор ЛС
        binding.questionAccount.itemSelections()
                .skipInitialValue()
                .skipWhile { isReady() && canSelectAccount() }
                .subscribe({
                    // Same leading-skip rule as the provider stream, gated by canSelectAccount
                    // instead.
                    val crmLS = binding.questionAccount.getItemAtPosition(it) as? CrmLS
                    viewModel.selectCrmLs(crmLS)
                }, { logError(it) }).also { addDisposable(it) }
        binding.categoryButton.setOnClickListener {
            // The popup stays closed while isPickerBlocked holds.
            if (!isPickerBlocked()) {
                showCategoryPopup()
            }
        }
    }

    /**
     * True only while isReady() holds and no state has been rendered yet.
     */
    private fun isPickerBlocked() = isReady() && isInitialState

    private fun showCategoryPopup() {
        val pop = ListPopupWindow(requireContext())
        pop.setDropDownGravity(Gravity.BOTTOM)
        pop.setAdapter(categoryAdapter)
        pop.anchorView = binding.questionTheme
        pop.isModal = true
        // The popup width is given in pixels.
        pop.width = 600
        pop.setBackgroundDrawable(
                ContextCompat.getDrawable(requireContext(), android.R.color.transparent)
        )
        pop.show()
        // A picked service dismisses the popup and becomes the only item in the theme adapter;
        // reassigning the adapter redraws the spinner, since its auto-notify is off.
        categoryAdapter.onServiceSelected = { crmService ->
            pop.dismiss()
            crmServiceAdapter.clear()
            crmServiceAdapter.add(crmService)
            binding.questionTheme.adapter = crmServiceAdapter
            // position 0 is the spinner hint
            binding.questionTheme.setSelection(1)
            if (!isPickerBlocked()) viewModel.changeTheme(crmService)
        }
    }

    /**
     * Rebuilds the whole form from one state. setBusy brackets the update, and it clears both
     * flags that gate early selections and the category picker.
     */
    private fun render(i1: QuestionState) {
        binding.run {
            setBusy(true)
            isNotRendering = false
            setInputsEnabled(false)
            isInitialState = false

            crmProviderAdapter.run {
                clear()
                addAll(i1.providers)
                notifyDataSetChanged()
            }
            crmLsAdapter.run {
                clear()
                addAll(i1.accounts)
                notifyDataSetChanged()
            }
            categoryAdapter.run {
                clear()
                addAll(i1.categories)
                notifyDataSetChanged()
            }
            // With no account chosen, the account spinner goes back to position 0.
            if (i1.account == null) {
                questionAccount.setSelection(0)
            }
            if (i1.provider != null) {
                val i = i1.providers.indexOfFirst {
                    it.kdProvider == i1.provider.kdProvider
                }
                // Spinner positions are list indexes plus one. Providers [A, B] with a match on B
                // gives i = 1 and position 2; no match gives -1 and position 0.
                questionProvider.setSelection(i + 1)
                questionTheme.isEnabled = true
                // A provider change resets the theme spinner to position 0.
                if (i1.changeProvider) {
                    questionTheme.setSelection(0)
                }
            } else {
                // Without a provider, the theme is reset and cannot be chosen.
                questionTheme.setSelection(0)
                questionTheme.isEnabled = false
            }

            // When attributes may not be shown, the attribute list is emptied, not just hidden.
            faqFrame.setVisibleIf(i1.allowRenderAttributes)
            if (i1.allowRenderAttributes) {
                attributeAdapter.updateItems(i1.attributes, i1.defaultValues)
            } else {
                attributeAdapter.updateItems(emptyList(), emptyList())
            }
            faqAdapter.setFaqs(i1.faqs)
            faqAdapter.notifyDataSetChanged()
            // The add-file button is enabled only when there are FAQs.
            addFileButton.isEnabled = i1.faqs.isNotEmpty()
            // Hidden first, then shown again only when there are documents and attributes may be
            // shown.
            questionFilesContainer.hide()
            if (i1.documents.isNotEmpty() && i1.allowRenderAttributes) {
                // Only the first document decides whether the required mark is shown.
                if (i1.documents.first().prRequired)
                    requiredMark.visibility = View.VISIBLE
                else
                    requiredMark.visibility = View.GONE
                questionFilesContainer.show()
                fileUploadAdapter.updateItems(i1.files, true)
            } else {
                questionFilesContainer.hide()
            }

            // Shows the dialog only when it is not already visible, so repeated states do not
            // stack dialogs.
            if (i1.showProgress && !progressDialog.isVisible) {
                progressDialog.show(childFragmentManager, "progress")
                isProgressShown = true
            }
            if (!i1.showProgress) {
                // isProgressShown makes the dismiss happen even when isVisible still reports false
                // after show.
                if (progressDialog.isVisible || isProgressShown) {
                    isProgressShown = false
                    progressDialog.dismiss()
                }
            }
            // The account error is cleared first, so it only stays when this state still has a
            // NoAccount label.
            if (questionAccount.error != null) {
                questionAccount.error = null
            }
            i1.errors.forEach {
                if (it is AccountLabel.NoAccount)
                    // With several NoAccount labels, the last one's text wins.
                    questionAccount.error = it.text
            }
            i1.documents.forEach {
                if (!it.error.isNullOrEmpty()) {
                    // The last document with a non-empty error wins; render never clears this
                    // error, only the checkRequired observer does.
                    binding.questionFile.error = it.error
                }
            }
            // Sending is enabled only once a service is set in the state.
            questionSend.isEnabled = i1.service != null
            if (i1.attributes.isNotEmpty() && i1.allowRenderAttributes) {
                questionSend.show()
            } else {
                questionSend.hide()
            }
            setBusy(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Looks the title view up on each access and throws if the fragment has no view.
     */
    override val textView: TextView
        get() = view?.findViewById<TextView>(R.id.question_title) ?: throw IllegalStateException("view is not initialized")

    /**
     * Same lookup as textView, for the progress button.
     */
    override val progressButton: ProgressButtonView
        get() = view?.findViewById<ProgressButtonView>(R.id.question_progress_button) ?: throw IllegalStateException("view is not initialized")

    companion object Factory {
        fun create(): QuestionWithCrmFragment {
            return QuestionWithCrmFragment()
        }
    }
}
