/*
 * Shows the LORLAVAN agreement dialog described by PopUpAgreementUi, taken from the arguments, and
 * reports the user's choice through two listeners that the caller sets. When the email
 * subscription is visible, the dialog offers subscribing, which passes true, and plain
 * registering, which passes false. Otherwise registering, which passes false, is the only choice.
 * Every variant keeps a neutral button that runs the confirm listener.
 */
package app.lorlavan.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.R
import ru.valledex.lkkcomu.presentation.screen.lorlavan.model.PopUpAgreementUi

/**
 * Registration through LORLAVAN: shows the agreement, offers the e-mail subscription when the
 * element allows it, and hands the chosen subscription flag to the subscription listener. The
 * agreement button runs the confirm listener, which shows the agreement text.
 */
class AgreementDialogFragment : DialogFragment() {

    /**
     * Both listeners live only in these fields, not in the arguments; an unset listener makes its
     * button just close the dialog.
     */
    private var onSubscriptionChanged: ((Boolean) -> Unit)? = null
    private var onConfirmClick: (() -> Unit)? = null

    fun setOnSubscriptionChanged(listener: (Boolean) -> Unit) {
        onSubscriptionChanged = listener
    }

    fun setOnConfirmClick(listener: () -> Unit) {
        onConfirmClick = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The non-null assertion throws if the fragment was not created through newInstance.
        val ui = requireArguments().getParcelable<PopUpAgreementUi>(ARG_UI)!!
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(ui.agreementMessage)
            .setNeutralButton(R.string.lorlavan_agreement_read) { _, _ -> onConfirmClick?.invoke() }
        // Subscription shown: subscribe passes true and register passes false, with the email info
        // text as the message.
        return if (ui.isEmailSubscriptionVisible) {
            builder.setMessage(ui.emailInfoText)
                .setPositiveButton(R.string.lorlavan_agreement_subscribe) { _, _ -> onSubscriptionChanged?.invoke(true) }
                .setNegativeButton(R.string.lorlavan_agreement_register) { _, _ -> onSubscriptionChanged?.invoke(false) }
                .create()
        } else {
            // No subscription offer: the only positive choice registers and passes false, and no
            // message is set.
            builder.setPositiveButton(R.string.lorlavan_agreement_register) { _, _ -> onSubscriptionChanged?.invoke(false) }
                .create()
        }
    }

    companion object {
        private const val ARG_UI = "arg_ui"

        fun newInstance(ui: PopUpAgreementUi) = AgreementDialogFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_UI, ui) }
        }
    }
}
