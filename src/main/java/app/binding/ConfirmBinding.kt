package app.binding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.R

/** View binding written by hand: the views of the confirm layout, looked up by id. */
class ConfirmBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val resultMessageText: TextView = root.findViewById(R.id.confirm_result_message)
    val agreementSwitch: SwitchCompat = root.findViewById(R.id.confirm_agreement_switch)
    val confirmButton: Button = root.findViewById(R.id.confirm_button)
    val correctionInfo = CorrectionInfo(root.findViewById(R.id.confirm_correction_info))

    /** The correction offer: its dates and the link to the details. */
    class CorrectionInfo(val root: ConstraintLayout) {
        val detailsLink: TextView = root.findViewById(R.id.correction_details_link)
    }

    companion object {
        @JvmStatic
        fun bind(view: View): ConfirmBinding = ConfirmBinding(view)
    }
}
