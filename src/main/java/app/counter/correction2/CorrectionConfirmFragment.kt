/*
 * Shows a correction result message with an agreement switch and a confirm button, taking every
 * input from the arguments bundle that newInstance builds. Confirm leaves the screen when the
 * result failed, submits ConfirmData through the view model when the switch is on, and otherwise
 * shows an error dialog. An info panel with the correction dates appears only when the view
 * model's canApply is true and either its prCorrReqAvailable flag is true or the prConfirm
 * argument is 1. Back press and toolbar navigation both cancel the correction through the view
 * model.
 */
package app.counter.correction2

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.binding.ConfirmBinding
import app.ext.getStringFormatted
import app.ext.toSpannedHtml
import app.ext.visible
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.R

class CorrectionConfirmFragment : BaseMvpFragment() {
    data class ConfirmData(val isCorrect: Boolean, val resultMessage: String)

    private var binding: ConfirmBinding? = null

    /**
     * Copied from the arguments in onViewCreated; updateViewState treats 1 as making the request
     * available even when the view model flag is unset.
     */
    private var prConfirm: Int = 0

    override val layoutResource: Int = ru.valledex.lkkcomu.R.layout.confirm

    companion object {
        fun newInstance(
            message: String,
            checkBoxText: String?,
            isFailed: Boolean,
            prConfirm: Int
        ): BaseMvpFragment {
            val fragment = CorrectionConfirmFragment()

            val bundle = Bundle()
            bundle.putString("result_message_key", message)
            bundle.putString("checkbox_text", checkBoxText)
            bundle.putBoolean("is_failed", isFailed)
            bundle.putInt("pr_confirm", prConfirm)

            fragment.arguments = bundle

            return fragment
        }
    }

    private val viewModel: CorrectionViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ConfirmBinding.bind(view)

        binding?.toolbar?.setNavigationOnClickListener(onToolbarNavigate())

        // A missing message throws at once, while missing checkbox text falls back to a string
        // resource.
        val resultMessage = this.requireArguments().getString("result_message_key")
            ?: throw IllegalArgumentException("Cant find result_message_key")

        val checkBoxText = requireArguments()
            .getString("checkbox_text")
            ?: getString(R.string.correction_switch_agreement_switch)

        val isFailed = this.requireArguments().getBoolean("is_failed")
        prConfirm = this.requireArguments().getInt("pr_confirm")

        binding?.resultMessageText?.text = resultMessage.toSpannedHtml()
        binding?.agreementSwitch?.text = checkBoxText

        // On failure the button only leaves the screen, so the agreement switch is hidden.
        if (isFailed) {
            binding?.confirmButton?.text = getString(R.string.try_again_status)
            binding?.agreementSwitch?.visibility = View.GONE
        }

        binding?.confirmButton?.setOnClickListener(onConfirmClick(isFailed, resultMessage))

        // Each observer re-checks both flags, so the panel shows once the later one arrives; null
        // values are skipped.
        viewModel.canApply.observe(viewLifecycleOwner) {
            if (it != null) {
                updateViewState()
            }
        }
        viewModel.prCorrReqAvailable.observe(viewLifecycleOwner) {
            if (it != null) {
                updateViewState()
            }
        }
    }

    /**
     * Always reports the press as handled, after the view model exits with a cancel result.
     */
    override fun handleBackPress(): Boolean = true.also { viewModel.cancelCorrection() }

    override fun onDestroyView() {
        binding = null

        super.onDestroyView()
    }

    private fun onToolbarNavigate(): (View) -> Unit {
        return {
            handleBackPress()
        }
    }

    private fun onConfirmClick(isFailed: Boolean, resultMessage: String): (View) -> Unit {
        return {
            when {
                isFailed -> {
                    handleBackPress()
                }
                // The isCorrect value passed below is always true, because this branch runs only
                // when the switch is checked.
                binding?.agreementSwitch?.isChecked == true -> {
                    viewModel.submitConfirm(
                        ConfirmData(
                            binding?.agreementSwitch?.isChecked == true,
                            resultMessage
                        )
                    )
                }
                else -> {
                    showConfirmDialog()
                }
            }
        }
    }

    private fun onDetailsClick(): (View) -> Unit = {
        viewModel.navigateToInfo()
    }

    private fun updateViewState() {
        // Example: with the view model flag unset but prConfirm of 1, this is true, so the panel
        // shows if canApply is true.
        val prCorrReqAvailable = viewModel.prCorrReqAvailable.value == true || prConfirm == 1
        if (viewModel.canApply.value == true && prCorrReqAvailable) {
            // Nothing here hides the panel again; later calls can only show it.
            binding?.correctionInfo?.root?.visible()

            (binding?.correctionInfo?.root?.getViewById(R.id.correction_edit_info_date) as? TextView)
                ?.text = requireContext().getStringFormatted(
                R.string.correction_edit_info_date,
                viewModel.correctionDates.first,
                viewModel.correctionDates.second
            )
            binding?.correctionInfo?.detailsLink?.setOnClickListener(onDetailsClick())
        }
    }

    /**
     * Reached when confirming without turning the switch on; the OK button does nothing beyond
     * closing.
     */
    private fun showConfirmDialog() {
        showDialog(getString(R.string.user_error), text = getString(R.string.correction_request_error), positiveButton = getString(R.string.ok) to {})
    }
}
