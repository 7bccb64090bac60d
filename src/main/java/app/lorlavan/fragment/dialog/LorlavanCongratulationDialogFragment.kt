package app.lorlavan.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.R

/**
 * Tells the user that a LORLAVAN step succeeded; its only button runs the confirm listener, which
 * moves the flow on, so the dialog can't be cancelled.
 */
class LorlavanCongratulationDialogFragment : DialogFragment() {

    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.lorlavan_congratulation_title)
            .setMessage(requireArguments().getInt(ARG_MESSAGE))
            .setPositiveButton(R.string.ok) { _, _ -> onConfirm?.invoke() }
            .create()
    }

    companion object {
        private const val ARG_MESSAGE = "arg_message"

        fun newInstance(@StringRes message: Int) = LorlavanCongratulationDialogFragment().apply {
            arguments = Bundle().apply { putInt(ARG_MESSAGE, message) }
        }
    }
}
