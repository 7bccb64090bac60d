/*
 * Dialog that shows a promo event's title on its confirm button, along with the event's
 * description, and reports back to its parent fragment when closed. newInstance stores the event
 * as a parcelable argument, and promoEvent reads it lazily. The confirm button sets confirmed
 * before dismissing, while cancel only dismisses. onDismiss sends a copy of the event that carries
 * that flag, but only if the parent implements Listener.
 */
package app.ranking.web.promo

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import app.databinding.PromoDialogBinding
import ru.valledex.lkkcomu.presentation.screen.payment.promo.model.PromoEventUi

class PromoDialogFragment : DialogFragment() {

    interface Listener {

        fun onPromoEventUpdated(
            promoEventUi: PromoEventUi
        )
    }

    companion object {

        private const val ARG_PROMO_EVENT = "ARG_PROMO_EVENT"

        fun newInstance(
            promoEventUi: PromoEventUi.Mir
        ): PromoDialogFragment = PromoDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_PROMO_EVENT, promoEventUi)
            }
        }
    }

    /**
     * requireNotNull throws if the fragment was created without the argument set by newInstance.
     */
    val promoEvent: PromoEventUi.Mir by lazy {
        requireNotNull(
            requireArguments().getParcelable<PromoEventUi.Mir>(ARG_PROMO_EVENT)
        )
    }

    /**
     * Stays false for the cancel button, the back key or a touch outside, so all of those report
     * confirmed = false.
     */
    var confirmed = false

    override fun onCreateDialog(
        savedInstanceState: Bundle?
    ): Dialog {
        // The base dialog is discarded; the returned AlertDialog wraps the inflated layout.
        super.onCreateDialog(savedInstanceState)

        val inflater = LayoutInflater.from(
            requireContext()
        )
        val binding = PromoDialogBinding.inflate(
            inflater
        )

        binding.cancelButton.setOnClickListener {
            dismiss()
        }
        binding.confirmButton.text = promoEvent.title
        binding.descriptionText.text = promoEvent.description
        binding.confirmButton.setOnClickListener {
            confirmed = true
            dismiss()
        }

        return AlertDialog.Builder(
            requireContext()
        ).setView(
            binding.root
        ).create()
    }

    override fun onDismiss(
        dialog: DialogInterface
    ) {
        super.onDismiss(
            dialog
        )

        // The dialog is also dismissed while the activity is recreated, and that dismissal is not
        // reported.
        if (activity?.isChangingConfigurations == true) return

        // requireParentFragment throws if the dialog was not shown from a fragment; a parent that
        // does not implement Listener gets nothing.
        val listener = requireParentFragment() as? Listener
            ?: return

        // Sent on every dismissal except a configuration change; confirmed tells confirm apart from any other close.
        listener.onPromoEventUpdated(
            promoEventUi = promoEvent.copy(
                confirmed = confirmed
            )
        )
    }
}
