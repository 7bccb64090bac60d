/*
 * Presents a list of account questions in a spinner, takes a typed answer and sends it through
 * LsQuestionViewModel. The creation arguments carry the service id, the email-subscription flag
 * and a checkbox flag. initView passes the first two to the view model, and setting the service id
 * is what starts loading the questions. Two state batches are observed: the question list fills
 * the spinner adapter, and the submit result shows a confirmation, marks the account added and may
 * subscribe it. Both batches drive the same send button's loading state, and a completion event
 * refreshes the activity's bottom view.
 */
package app.ui.lsquestion

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.ResourceIds
import app.core.live.ArrayAdapterBase
import app.common.ext.hide
import app.ext.lazyNone
import app.common.ext.show
import app.databinding.LsQuestionBinding
import app.navigation.bottom.IRefreshBottomView
import app.ui.base.ControlView
import app.accounts.addition.ui.BaseAddAccountFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.domain.entity.ls.LsQuestionEntity

class LsQuestionFragment : BaseAddAccountFragment() {

    override val layoutResource: Int = ResourceIds.lsQuestionLayout

    /**
     * The only Koin parameter is the checkbox flag read from the arguments, so the fragment needs
     * the arguments that newInstance sets.
     */
    override val presenter: LsQuestionViewModel by viewModel {
        parametersOf(
            requireArguments().getBoolean(ARG_WITH_CHECKBOX)
        )
    }

    /**
     * Set only between onViewCreated and onDestroyView, and every use goes through safe calls, so
     * late callbacks do nothing.
     */
    private var binding: LsQuestionBinding? = null
    private val questionAdapter by lazyNone {
        QuestionAdapter(requireContext())
    }

    /**
     * Null when the hosting activity does not implement IRefreshBottomView, in which case the
     * completion event has no effect.
     */
    private val currentBottomView: IRefreshBottomView?
        get() = requireActivity() as? IRefreshBottomView

    private fun initView() {
        updateBackNavigation()
        binding?.lsQuestionToolbar?.setNavigationOnClickListener { view -> onNavigateUpClick(view) }
        // Any edit hides the inline submit error shown by showError2, so a stale message goes away
        // once the user starts correcting the answer.
        binding?.lsQuestionEditText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                binding?.lsQuestionErrorTextView?.hide()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        // A missing id becomes an empty string, which matches the view model's initial value, so
        // no question request is made and submitAnswer returns early.
        presenter.serviceId = requireArguments().getString(ARG_SERVICE_ID).orEmpty()
        presenter.setEmailSubscribed(requireArguments().getBoolean(ARG_KEY_IS_EMAIL_SUBSCRIBED))
        binding?.lsQuestionSpinner?.adapter = questionAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before initView, which reads binding for every view it wires.
        binding = LsQuestionBinding.bind(view)
        initView()

        presenter.questions.apply {
            loading.observe(viewLifecycleOwner, Observer { inProcess ->
                if (inProcess != null) binding?.lsQuestionSendButton?.setLoading(inProcess)
            })
            errors.observe(viewLifecycleOwner, Observer { throwable ->
                if (throwable != null) showError(throwable)
            })
            data.observe(viewLifecycleOwner, Observer { value ->
                value?.let { questions ->
                    questionAdapter.items = questions
                    // With exactly one question there is nothing to choose, so the spinner is made
                    // unclickable and its background hidden; any other count, including zero,
                    // restores it.
                    if (questions.size == 1) lockSpinnerView() else unlockSpinnerView()
                    questionAdapter.notifyDataSetChanged()
                }
            })
        }
        presenter.resultMessage.apply {
            loading.observe(viewLifecycleOwner, Observer { inProcess ->
                if (inProcess != null) binding?.lsQuestionSendButton?.setLoading(inProcess)
            })
            // Submit failures appear inline under the answer field, unlike question-loading
            // failures, which go to the inherited showError.
            errors.observe(viewLifecycleOwner, Observer { throwable ->
                if (throwable != null) showError2(throwable)
            })
            data.observe(viewLifecycleOwner, Observer { msg ->
                msg?.let {
                    // Reached only when a submit delivers a message; subscribeToLs2 in the view
                    // model does nothing unless email subscription was set at creation.
                    showConfirmDialog(it)
                    presenter.onAccountAdded()
                    presenter.subscribeToLs2()
                }
            })
        }
        binding?.lsQuestionSendButton?.setOnClickListener { onSubmitClick(it) }
        presenter.completionEvent.observe(viewLifecycleOwner, Observer {
            if (it != null) currentBottomView?.refreshBottomView()
        })
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view hierarchy; observers tied to
        // viewLifecycleOwner stop at the same point.
        binding = null
        super.onDestroyView()
    }

    private fun showError2(e: Throwable) {
        binding?.lsQuestionErrorTextView?.show()
        binding?.lsQuestionErrorTextView?.text = e.message
    }

    private fun unlockSpinnerView() {
        binding?.lsQuestionSpinner?.apply {
            isClickable = true
            background?.alpha = 255
        }
    }

    /**
     * Alpha 0 makes the spinner background fully transparent, and unlockSpinnerView sets it back
     * to 255, which is fully opaque.
     */
    private fun lockSpinnerView() {
        binding?.lsQuestionSpinner?.apply {
            isClickable = false
            background?.alpha = 0
        }
    }

    private fun onNavigateUpClick(view: View) {
        presenter.onNavigateBack()
    }

    private fun onSubmitClick(view: View) {
        // selectedItem is passed as it is; the view model casts it to LsQuestionEntity to read the
        // id.
        val question: Any? = binding?.lsQuestionSpinner?.selectedItem
        val answer: CharSequence? = binding?.lsQuestionEditText?.text
        presenter.submitAnswer(question = question, answer = answer)
    }

    /**
     * Shows the control view only when the parent back stack has at least one entry to return to.
     */
    private fun updateBackNavigation() {
        (activity as? ControlView)?.setVisible(parentFragmentManager.backStackEntryCount > 0)
    }

    class QuestionAdapter(
        context: Context
    ) : ArrayAdapterBase<LsQuestionEntity, QuestionViewHolder>(
        context,
        ResourceIds.questionItemLayout,
        ResourceIds.questionDropDownLayout
    ) {

        override fun bindViewHolder(vh: QuestionViewHolder, item: LsQuestionEntity) {
            // Looks up the platform text1 view in the inflated row and writes the question title
            // into it.
            vh.rootView.findViewById<TextView>(android.R.id.text1).text =
                item.title
        }

        override fun createViewHolder(view: View): QuestionViewHolder {
            return QuestionViewHolder(view)
        }
    }

    class QuestionViewHolder(rootView: View) : ArrayAdapterBase.ViewHolder<LsQuestionEntity>(rootView)

    companion object {
        private const val ARG_SERVICE_ID = "ARG_SERVICE_ID"
        private const val ARG_KEY_IS_EMAIL_SUBSCRIBED = "ARG_KEY_IS_EMAIL_SUBSCRIBED"
        private const val ARG_WITH_CHECKBOX = "ARG_WITH_CHECKBOX"

        /**
         * Stores all three values in the arguments; the fragment reads them back in its viewModel
         * factory and in initView.
         */
        fun newInstance(
            serviceId: String,
            isEmailSubscribed: Boolean,
            withCheckbox: Boolean
        ): LsQuestionFragment {
            return LsQuestionFragment().also {
                it.arguments = Bundle().apply {
                    putString(ARG_SERVICE_ID, serviceId)
                    putBoolean(ARG_KEY_IS_EMAIL_SUBSCRIBED, isEmailSubscribed)
                    putBoolean(ARG_WITH_CHECKBOX, withCheckbox)
                }
            }
        }
    }
}
