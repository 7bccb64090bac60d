/*
 * Shows a help screen with an optional image and an optional hint, both passed as arguments. They
 * reach HelpViewModel as Koin parameters in the order image source, then hint. The fragment
 * observes the view model's LiveData and fills a view binding that exists only between
 * onViewCreated and onDestroyView. The close button hands navigation to the view model.
 */
package app.ui.help

import android.os.Bundle
import android.view.View
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.R
import ru.valledex.lkkcomu.databinding.HelpBinding
import app.ui.base.BaseMvpFragment
import ru.valledex.lkkcomu.utils.ext.visible
import ru.valledex.lkkcomu.utils.loadImage

class HelpFragment : BaseMvpFragment() {
    override val layoutResource = R.layout.help

    /**
     * The parameter order must match the HelpViewModel constructor, with initialSource first and
     * hint second.
     */
    private val viewModel: HelpViewModel by viewModel {
        parametersOf(
            requireArguments().getString(ARG_IMG_SRC),
            requireArguments().getString(ARG_HINT)
        )
    }
    private var binding: HelpBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = HelpBinding.bind(view).apply {
            close.setOnClickListener { viewModel.onCloseClick() }
        }

        // A null URL returns early, so visible() is never called and the image keeps the
        // visibility set by the layout.
        viewModel.imageSource.observe(viewLifecycleOwner) { url ->
            if (url == null) return@observe
            binding?.accountNumberHelpImage?.visible()
            binding?.accountNumberHelpImage?.loadImage(url = url, centerCrop = false)
        }

        viewModel.hintText.observe(viewLifecycleOwner) { hint ->
            if (hint == null)  return@observe
            binding?.textView?.text = hint
        }
    }

    override fun onDestroyView() {
        // Clearing the binding releases the views. Observers use viewLifecycleOwner, so they stop
        // at the same point.
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_IMG_SRC = "img_src"
        private const val ARG_HINT = "hint"

        /**
         * Either value may be null. It is stored as null and arrives as null in the view model.
         */
        fun newInstance(
            imgSource: String?,
            hint: String?
        ) = HelpFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_IMG_SRC, imgSource)
                putString(ARG_HINT, hint)
            }
        }
    }
}
