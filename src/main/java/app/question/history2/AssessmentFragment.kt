/*
 * Shows an assessment web page for an AssessmentComposed passed in through the fragment arguments,
 * and is driven by a view model built from that object. newInstance packs the object into the
 * arguments, and the view model reads it back the first time it is accessed. onActivityCreated
 * binds the view and sets up the WebView. It then observes the view model: idService fills the
 * total text, link loads a page, loading toggles the WebView, and any result closes the screen.
 */
package app.question.history2

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import app.R
import app.databinding.AssessmentBinding
import app.ext.setVisible
import app.question.history3.ServiceAssessmentViewModel
import app.ui.base.BaseMvpFragment
import app.ui.web.AppWebViewClient
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.view.ask_question_history.AssessmentComposed

class AssessmentFragment : BaseMvpFragment() {

    companion object {

        fun newInstance(assessmentComposed: AssessmentComposed): AssessmentFragment {
            val assessmentFragment = AssessmentFragment()
            val bundle = Bundle()
            // The view model factory below reads the object back under this same key.
            bundle.putParcelable(Arguments.ASSESSMENT, assessmentComposed)
            assessmentFragment.arguments = bundle

            return assessmentFragment
        }
    }

    object Arguments {
        const val ASSESSMENT = "assessment_composed"
    }

    private var binding: AssessmentBinding? = null
    private val viewModel: ServiceAssessmentViewModel by viewModel {
        // This runs lazily, on first access to viewModel in onActivityCreated. If the argument is
        // absent, the !! throws.
        parametersOf(requireArguments().getParcelable<AssessmentComposed>(Arguments.ASSESSMENT)!!)
    }
    private val layoutId = R.layout.assessment

    private fun bindingOf(): AssessmentBinding {
        // Every access before onActivityCreated binds the view throws here.
        return binding ?: throw IllegalStateException("binding is not initialized")
    }

    override val layoutResource: Int get() = layoutId

    @SuppressLint("SetJavaScriptEnabled")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The binding is created here, not earlier, so bindingOf is only usable from this point
        // on.
        binding = AssessmentBinding.bind(requireView())

        bindingOf().toolbar.setNavigationOnClickListener { handleBackPress() }
        with(bindingOf().assessmentWebView) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : AppWebViewClient(requireContext()) {
                // links are reported to the view model, the WebView still loads them itself
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url?.let {
                        viewModel.handleInterceptedLink(it)
                    }
                    return false
                }
            }
        }

        viewModel.idService.observe(viewLifecycleOwner) {
            it?.let {
                // The id is appended to the string resource, so an id of 42 shows as the resource
                // text followed by "42".
                bindingOf().total.text = getString(R.string.questions_total_count_of_tariffs) + it
            }
        }
        viewModel.link.observe(viewLifecycleOwner) {
            it?.let {
                bindingOf().assessmentWebView.loadUrl(it)
            }
        }
        viewModel.loading.observe(viewLifecycleOwner) { visible ->
            visible?.let {
                // A null loading value leaves the visibility unchanged.
                bindingOf().assessmentWebView.setVisible(visible)
            }
        }
        viewModel.result.observe(viewLifecycleOwner) { result ->
            result?.let {
                // Any non-null result closes the screen, whatever its content.
                handleBackPress()
            }
        }
    }
}
