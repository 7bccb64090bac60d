/*
 * Shows the selected meter's address and details, with a back arrow, a button leading to
 * CounterCorrectScreen, and a header containing a tappable span. Every action is passed to
 * CounterCorrectionViewModel. The view binding exists only between onViewCreated and
 * onDestroyView.
 */
package app.counter.correction3

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import app.LayoutIds
import app.resources.StringIds
import app.databinding.CounterCorrectionBinding
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class CounterCorrectionFragment: BaseMvpFragment() {
    override val layoutResource = LayoutIds.counterCorrection
    private val viewModel: CounterCorrectionViewModel by viewModel()

    /**
     * Set to null in onDestroyView so the old view is released; the safe calls then turn any later
     * access into a no-op.
     */
    private var binding: CounterCorrectionBinding? = null

    companion object {
        fun create() = CounterCorrectionFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = CounterCorrectionBinding.bind(view)
        binding?.toolbar?.setNavigationOnClickListener { viewModel.navigateBack() }
        binding?.button?.setOnClickListener { viewModel.onContactClick() }

        setupClickableHeader()

        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.counter.observe(viewLifecycleOwner, LiveDataObserver {
            it?.let { counter ->
                binding?.addressText?.text = counter.counterAddress
                // A null nmMeterNum is formatted as an empty string.
                binding?.meterInfoText?.text = getString(StringIds.counterCorrectMeterInfo, counter.nmMeterNum ?: "", counter.nmMeter)
            }
        })
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun setupClickableHeader() {
        val text = getString(StringIds.counterCorrectCheckNumberHeader)
        val spannable = SpannableString(text).apply {
            // Characters 115 to 127 of the header string (end index 128 is exclusive) become
            // clickable. The string must be at least 128 characters long, or setSpan throws.
            setSpan(object: ClickableSpan() {
                override fun onClick(widget: View) = viewModel.onAskQuestion()
                override
                fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // After the default link styling is applied, the underline is switched off
                    // again.
                    ds.isUnderlineText = false
                }
            }, 115, 128, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        binding?.headerText?.movementMethod = LinkMovementMethod.getInstance()
        binding?.headerText?.text = spannable
    }
}
