/*
 * Drives a form for sending a question by email: an account spinner, a list of attribute inputs,
 * and attached files, all fed by EmailQuestionPresenter. On each start the fragment subscribes to
 * the presenter's state stream, errors, sending flag, upload progress and messages. Each state
 * emission is drawn by renderState unless a saved bundle still has to be restored. Attribute edits
 * come back through the ChangeListener callbacks and go to the presenter as setAttributeValue
 * calls, while saving and restoring the form's contents is left to the presenter.
 */
package app.question.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.events2.ChangeListener
import app.common.LiveDataHelpers.LiveDataObserver
import app.databinding.QuestionBinding
import app.question.base.BaseFragment
import account.label.AccountLabel
import app.question.ui.adapters.AttributesAdapter
import app.question.ui.adapters.ErrorsAdapter
import app.core.live.ConsumableValue
import app.ext.hide
import app.ext.lazyNone
import app.ext.logError
import app.ext.show
import app.core.live.file.AttachedFile
import app.main.client.utils.files.FilePicker
import app.ui.base.DialogScreen
import com.jakewharton.rxbinding3.widget.itemSelections
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.question.EmailService
import ru.valledex.lkkcomu.utils.ProgressButtonView

class QuestionFragment : BaseFragment(), ChangeListener, DialogScreen {
    private var _binding: QuestionBinding?= null
    /**
     * Throws when read before setupViews has bound the inflated view.
     */
    private val binding: QuestionBinding get() = _binding ?: error("binding is not initialized")
    private val layoutId = R.layout.question

    override val viewModel: EmailQuestionPresenter by viewModel()
    private var savedState: Bundle?= null
    private val accountAdapter by lazyNone {
        ArrayAdapter<EmailService>(requireContext(), android.R.layout.simple_spinner_item)
    }
    private val attributesAdapter by lazyNone {
        AttributesAdapter()
    }
    private val errorsAdapter by lazyNone {
        ErrorsAdapter(viewModel::removeFile)
    }

    /**
     * All view updates sit between setUpdatingViews(true) and setUpdatingViews(false), so the
     * spinner selection stream, which filters on isUpdatingViews, drops selection changes caused
     * by refilling the adapter here.
     */
    private fun renderState(r: QuestionStateWithoutCRM) {
        setUpdatingViews(true)
        setHasChanges(false)
        accountAdapter.apply {
            clear()
            addAll(r.accounts)
            notifyDataSetChanged()
        }
        attributesAdapter.setAttributes(r.attributes)
        // Swapping in the same adapter with true recycles the existing rows, so every attribute
        // row is rebound to the new list.
        binding.questionAttributes.swapAdapter(attributesAdapter, true)
        
        errorsAdapter.setFiles(r.files, true)
        if(r.showProgress) {
            // The tag lookup keeps a second dialog from being shown while an earlier show
            // transaction is still pending. executePendingTransactions commits the change at once
            // so the next state sees it.
            if (!progressDialog().isVisible && childFragmentManager.findFragmentByTag("progress") == null) {
                progressDialog().show(childFragmentManager, "progress")
                childFragmentManager.executePendingTransactions()
            }
        } else {
            if (progressDialog().isVisible) {
                progressDialog().dismiss()
                childFragmentManager.executePendingTransactions()
            }
        }
        // The error is cleared first so it stays only while the state still carries a NoAccount
        // label; with several such labels the last one's text wins.
        binding.questionAccount.error = null
        r.errors.forEach {
            if(it is AccountLabel.NoAccount) {
                binding.questionAccount.error = it.text
            }
        }
        // The send button appears only once there is at least one attribute to fill in.
        if(r.attributes.isEmpty()) {
            binding.questionSend.hide()
        } else {
            binding.questionSend.show()
        }
        setUpdatingViews(false)
    }

    override fun getLayoutId() = layoutId

    override fun getTitleView(): TextView = view?.findViewById(R.id.tv_mainscreen_top_label) ?: error("view is not initialized")

    override val progressButton: ProgressButtonView
        get() = view?.findViewById(R.id.btn_mainscreen_top_send) ?: error("view is not initialized")

    override fun setupViews() {
        super.setupViews()
        _binding = QuestionBinding.bind(requireView())

        binding.questionAccount.adapter = accountAdapter
        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.questionAttributes.layoutManager = LinearLayoutManager(context)
        binding.questionAttributes.adapter = attributesAdapter
        binding.questionAttributes.isNestedScrollingEnabled = false
        binding.questionFiles.layoutManager = LinearLayoutManager(context)
        binding.questionFiles.adapter = errorsAdapter
        binding.questionFiles.isNestedScrollingEnabled = false
        binding.questionFile.setOnClickListener {
            FilePicker(requireActivity().activityResultRegistry, requireContext()).pick(FilePicker.contract(), viewModel::addFiles)
        }
        attributesAdapter.setListener(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every restart, so the old observers are removed first; otherwise each
        // restart would add one more observer to the same owner.
        viewModel.sendingState().removeObservers(viewLifecycleOwner)
        viewModel.sendingState().observe(viewLifecycleOwner, LiveDataObserver<Boolean> {
            it?.let {
                binding.questionSend.setLoading(it)
            }
        })
        viewModel.errors()
            .subscribe { th ->
                onThrowable(th)
            }.untilStop()
        viewModel.stateObservable
            .subscribe { r ->
                binding.questionAccount.show()
                binding.questionFilesContainer.show()
                // On the first emission after recreation the saved bundle goes to the presenter
                // and this frame is not rendered. restorePending stays true, so the restore
                // happens once and later emissions render normally.
                if(savedState != null && !restorePending) {
                    restorePending = true
                    viewModel.restoreState(savedState!!)
                    savedState = null
                    return@subscribe
                }
                if(pendingResults.isNotEmpty()) {
                    val files = ArrayList(pendingResults)
                    pendingResults.clear()
                    viewModel.addFiles(files)
                } else {
                    renderState(r)
                }
            }.untilStop()
        viewModel.uploadProgress().removeObservers(viewLifecycleOwner)
        viewModel.uploadProgress().observe (viewLifecycleOwner, LiveDataObserver<Int> {
            it?.let { totalProgress ->
                binding.questionLoadingText.text = getString(R.string.part_loading, totalProgress)
            }
        })
        viewModel.messages().removeObservers(viewLifecycleOwner)
        viewModel.messages().observe(viewLifecycleOwner, LiveDataObserver<ConsumableValue<String>> {
                it?.getContentIfNotHandled()?.let { data->
                    showMessage(data)
                }
            })
        // skipInitialValue ignores the selection reported on subscribe. A position whose item is
        // not an EmailService is passed on as null.
        binding.questionAccount.itemSelections()
            .skipInitialValue()
            .filter { !isUpdatingViews() }
            .subscribe({
                viewModel.selectAccount(binding.questionAccount.getItemAtPosition(it) as? EmailService)
            }, {
                    logError(it)
                }).untilStop()
    }

    override fun onObjectChanged(viewId: Int, position: Int, obj: Any?) {
        when (viewId) {
            // Only viewId 6 is handled. The value is sent as text for the attribute at that
            // position, and a position with no attribute is ignored.
            6 -> {
                attributesAdapter.getAttribute(position)?.apply {
                    viewModel.setAttributeValue(this.nmAttribute, obj.toString())
                }
            }
        }
    }

    private val pendingResults = mutableListOf<AttachedFile>()

    override fun onNamedValue(code: Int, name: String) {
        // code is used as the row position in the attributes adapter.
        attributesAdapter.getAttribute(code)?.apply {
            viewModel.setAttributeValue(this.nmAttribute, name ?: "")
        }
    }

    override fun onFlagChanged(viewId: Int, position: Int, isSelected: Boolean) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Kept until the first state emission in onStart hands it to the presenter.
        savedState = savedInstanceState
    }

    private var restorePending = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The presenter writes the form's contents into the bundle that onActivityCreated later
        // returns.
        viewModel.saveState(outState)
    }

}
