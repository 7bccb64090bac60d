/*
 * Shows an alert with a fixed title, a message chosen through newInstance and one OK button that
 * runs the action set by setOnConfirm. The message resource id travels in the fragment arguments,
 * so it survives re-creation. The action lives only in a field: after re-creation it is null and
 * OK just closes the dialog, unless setOnConfirm is called again.
 */
package app.client.core.modules.sudir.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.R

/**
 * Tells the user that the outside account is now linked; the button runs the confirm action.
 */
class SudirCongratulationDialogFragment : DialogFragment() {

    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirm(action: () -> Unit) {
        onConfirm = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.lorlavan_congratulation_title)
            .setMessage(requireArguments().getInt(ARG_MESSAGE))
            .setPositiveButton(R.string.ok) { _, _ -> onConfirm?.invoke() }
            .create()

    companion object {
        private const val ARG_MESSAGE = "arg_message"

        fun newInstance(@StringRes messageRes: Int) = SudirCongratulationDialogFragment().apply {
            arguments = Bundle().apply { putInt(ARG_MESSAGE, messageRes) }
        }
    }
}
