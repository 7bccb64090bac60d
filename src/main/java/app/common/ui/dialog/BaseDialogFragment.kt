package app.common.ui.dialog

import android.app.Dialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * A dialog whose content is [layoutRes]; subclasses find their views on the dialog in
 * setupDialog, after calling super.
 */
abstract class BaseDialogFragment : AppCompatDialogFragment() {

    abstract val layoutRes: Int

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setContentView(layoutRes)
    }
}
