package app.question.history2.dialog

import android.app.Dialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * A dialog whose content is the layout [layoutResId]: it is set in setupDialog, so subclasses can
 * find its views on the dialog right after calling super.
 */
abstract class BaseDialogFragment : AppCompatDialogFragment() {

    abstract val layoutResId: Int

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(layoutResId)
    }
}
