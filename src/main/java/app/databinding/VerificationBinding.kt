/*
 * Holds the verification screen's views, found once by id under the view given to bind: the code
 * input, its texts, the phone and a send again link.
 */
package app.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R
import app.verification.ui.PinView

/** View binding written by hand: the views of its layout, looked up by id. */
class VerificationBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    /**
     * PinView is the app's own class, so the layout must declare this id with that class, or bind
     * throws a ClassCastException.
     */
    val verificationPinView: PinView = root.findViewById(R.id.verificationPinView)
    val verificationTv: TextView = root.findViewById(R.id.verificationTv)
    val verificationTvPhone: TextView = root.findViewById(R.id.verificationTvPhone)
    val verificationTvSendAgain: TextView = root.findViewById(R.id.verificationTvSendAgain)

    companion object {
        @JvmStatic
        fun bind(view: View): VerificationBinding = VerificationBinding(view)
    }
}
