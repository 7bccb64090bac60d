/*
 * Shows an agreement in an AlertDialog that starts with the short text and switches to the full
 * text when the text is tapped. The AgreementUi comes from the arguments bundle that newInstance
 * fills, and it is read only when first used. Accepting and dismissing are both reported through
 * Callback to the parent fragment, so the dialog must be shown as a child of a fragment that
 * implements it.
 */
package app.auth.lorlavan2

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import ru.valledex.lkkcomu.databinding.AgreementBinding
import ru.valledex.lkkcomu.presentation.screen.auth.model.AgreementUi
import ru.valledex.lkkcomu.utils.ext.setFormattedText

internal class AgreementDialog : DialogFragment() {

    /**
     * Evaluated on first access. requireNotNull throws if the dialog was created without
     * newInstance.
     */
    private val agreementUi by lazy {
        requireNotNull(requireArguments().getParcelable<AgreementUi>(ARG_AGREEMENT_UI))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = AgreementBinding.inflate(LayoutInflater.from(requireContext()))
        binding.content.setFormattedText(agreementUi.agreementShort)
        binding.content.setOnClickListener {
            // по нажатию показываем полный текст соглашения
            binding.content.setFormattedText(agreementUi.agreementFool)
        }
        // Accepting does not dismiss the dialog here. The parent decides what happens next.
        binding.accept.setOnClickListener {
            (requireParentFragment() as Callback).onAccepted()
        }
        binding.cancel.setOnClickListener {
            dismiss() // обработка в onDismiss()
        }
        return AlertDialog
            .Builder(requireContext())
            .setView(binding.root)
            .create()
    }

    /**
     * Runs for every dismissal, including the cancel button, so onDismissed is the single path for
     * closing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (requireParentFragment() as Callback).onDismissed()
    }

    internal interface Callback {
        fun onDismissed()
        fun onAccepted()
    }

    companion object {

        fun newInstance(
            agreementUi: AgreementUi
        ) = AgreementDialog().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_AGREEMENT_UI, agreementUi)
            }
        }

        private const val ARG_AGREEMENT_UI = "ARG_AGREEMENT_UI"
    }
}
