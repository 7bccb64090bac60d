/*
 * Shows a two-button dialog and passes the choice to its parent fragment through ActionListener.
 * It dismisses itself after either button.
 */
package ui.dialog.action

import android.app.Dialog
import android.widget.TextView
import com.client.app.R
import app.ui.base.BaseDialogFragment

class ActionDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): ActionDialog {
            return ActionDialog()
        }
    }

    override fun getLayoutId() = R.layout.dialog_action

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Because of the ?. call, a layout without one of these buttons simply leaves that button
        // without a listener.
        dialog.findViewById<TextView>(R.id.decline_button)?.setOnClickListener { onDeclineClick() }
        dialog.findViewById<TextView>(R.id.accept_button)?.setOnClickListener { onAcceptClick() }
    }

    /**
     * requireParentFragment throws if the dialog has no parent fragment. A parent that is not an
     * ActionListener is skipped, but the dialog still dismisses.
     */
    private fun onDeclineClick() {
        (requireParentFragment() as? ActionListener)?.onDecline()
        this@ActionDialog.dismiss()
    }

    private fun onAcceptClick() {
        (requireParentFragment() as? ActionListener)?.onAccept()
        this@ActionDialog.dismiss()
    }

    interface ActionListener {
        fun onAccept()
        fun onDecline()
    }
}
