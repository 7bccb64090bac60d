/*
 * Shows the e-mail change warning at most once per fragment manager, using a fixed fragment tag.
 */
package app.profile.contacts.edit

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.R

/** The warning that the e-mail changed after the profile was loaded, so it is not saved. */
object FragmentDialogs {

    private const val TAG = "EmailChangeWarning"

    fun show(fragmentManager: FragmentManager) {
        // The tag lookup stops a repeated call from adding a second dialog while one is already
        // attached. The dialog has only an OK button, which just dismisses it.
        if (fragmentManager.findFragmentByTag(TAG) == null) EmailChangeWarningDialog().show(fragmentManager, TAG)
    }

    class EmailChangeWarningDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.email_change_warning_title)
                .setMessage(R.string.email_change_warning_message)
                .setPositiveButton(R.string.ok, null)
                .create()
    }
}
