/*
 * Holds the nine views of the one-time password screen, found once when bind wraps an already
 * inflated root: toolbar, description, button, timer, the phone and code fields with their
 * layouts, and the send-again text.
 */
package app.client.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** View binding written by hand: the views of its layout, looked up by id. */
class PasswordOneTimeBinding private constructor(val root: View) {
    /**
     * Each lookup runs in the constructor, and its result goes into a non-null property, so bind
     * throws if root lacks one of these ids.
     */
    val passwordOneTimeToolbar: Toolbar = root.findViewById(R.id.passwordOneTimeToolbar)
    val passwordOneTimeDescription: TextView = root.findViewById(R.id.passwordOneTimeDescription)
    val passwordOneTimeButton: Button = root.findViewById(R.id.passwordOneTimeButton)
    val passwordOneTimeTimer: TextView = root.findViewById(R.id.passwordOneTimeTimer)
    val passwordOneTimePhoneLayout: TextInputLayout = root.findViewById(R.id.passwordOneTimePhoneLayout)
    val passwordOneTimeCodeLayout: TextInputLayout = root.findViewById(R.id.passwordOneTimeCodeLayout)
    val passwordOneTimePhoneInput: TextInputEditText = root.findViewById(R.id.passwordOneTimePhoneInput)
    val passwordOneTimeCodeInput: TextInputEditText = root.findViewById(R.id.passwordOneTimeCodeInput)
    val passwordOneTimeSendAgain: TextView = root.findViewById(R.id.passwordOneTimeSendAgain)

    companion object {
        @JvmStatic
        fun bind(view: View): PasswordOneTimeBinding = PasswordOneTimeBinding(view)
    }
}
