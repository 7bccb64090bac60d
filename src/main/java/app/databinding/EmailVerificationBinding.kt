/*
 * Keeps the email verification screen's toolbar, message text and two buttons, found once by id
 * inside the view given to bind. The lookups run in field order during construction, and the first
 * missing id stops bind with an exception.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of its layout, looked up by id. */
class EmailVerificationBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val emailVerificationMessage: TextView = root.findViewById(R.id.emailVerificationMessage)
    val emailVerificationResend: Button = root.findViewById(R.id.emailVerificationResend)
    val emailVerificationDone: Button = root.findViewById(R.id.emailVerificationDone)

    companion object {
        @JvmStatic
        fun bind(view: View): EmailVerificationBinding = EmailVerificationBinding(view)
    }
}
