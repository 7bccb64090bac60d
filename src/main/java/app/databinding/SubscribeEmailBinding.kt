/*
 * Holds the e-mail subscription form's views, found once by id under the view given to bind. The
 * e-mail field and a reason picker with its arrow are here, with a second text field for another
 * reason and a submit button. Each TextInputLayout and each EditText is looked up on its own.
 */
package app.databinding

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import app.R
import com.google.android.material.textfield.TextInputLayout

/** View binding written by hand: the views of subscribe_email, looked up by id. */
class SubscribeEmailBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val emailLayout: TextInputLayout = root.findViewById(R.id.emailLayout)
    val edEmailSubscr: EditText = root.findViewById(R.id.edEmailSubscr)
    /**
     * The reason picker and its arrow are two separate views; a tap on one does not reach the
     * other by itself.
     */
    val reasonDropdown: AutoCompleteTextView = root.findViewById(R.id.reasonDropdown)
    val reasonArrow: ImageView = root.findViewById(R.id.reasonArrow)
    val otherReasonLayout: TextInputLayout = root.findViewById(R.id.otherReasonLayout)
    val otherReasonEdit: EditText = root.findViewById(R.id.otherReasonEdit)
    val submitButton: Button = root.findViewById(R.id.submitButton)

    companion object {
        @JvmStatic
        fun bind(view: View): SubscribeEmailBinding = SubscribeEmailBinding(view)
    }
}
