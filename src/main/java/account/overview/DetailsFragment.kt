/*
 * Shows an element's HTML content as tappable text under a toolbar. onViewCreated first binds the
 * inflated view, then sends toolbar back-clicks to the view model, then starts observing the view
 * model's element state. When the element's first content entry is present, its HTML is converted
 * to a Spanned and placed in the text view with links enabled.
 */
package account.overview

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import app.LayoutIds
import app.databinding.DetailsBinding
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class DetailsFragment : BaseMvpFragment() {

    override val layoutResource: Int = LayoutIds.details

    private var _binding: DetailsBinding? = null

    /**
     * Throws if read before initBinding sets _binding, so initBinding must run before the listener
     * and observer below touch the views.
     */
    private val binding: DetailsBinding
        get() = requireNotNull(_binding)

    private val viewModel: ElementViewModel by viewModel()

    companion object {
        fun create(): DetailsFragment {
            return DetailsFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBinding()

        binding.toolbar.setNavigationOnClickListener {
            viewModel.goBack()
        }

        observeElement()
    }

    fun initBinding() {
        _binding = DetailsBinding.bind(requireView())
    }

    private fun observeElement() {
        observeState(viewModel.elementLiveData, { state: Element? ->
            val content = state?.content?.firstOrNull()
            // A null element, an empty content list or a null first entry leaves the text as it
            // was.
            if (content != null) {
                val text = Html.fromHtml(content.vlContent)
                showText(text)
            }
        })
    }

    private fun showText(text: Spanned) {
        binding.contentText.text = text
        binding.contentText.linksClickable = true
        // Without LinkMovementMethod, the link spans parsed from the HTML would not respond to
        // taps.
        binding.contentText.movementMethod = LinkMovementMethod.getInstance()
    }

}
