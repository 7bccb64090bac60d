/*
 * Holds the registration screen's views, found once by id under the view given to bind. The form's
 * rows are not fields here; only the RecyclerView that holds them is.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of its layout, looked up by id. */
class RegistrationBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val registrationHeader: TextView = root.findViewById(R.id.registrationHeader)
    val registrationFormRv: RecyclerView = root.findViewById(R.id.registrationFormRv)
    /**
     * The repeated password is a plain view of the layout, found at bind time, not one of the
     * RecyclerView's rows.
     */
    val registrationPasswordRepeat: EditText = root.findViewById(R.id.registrationPasswordRepeat)
    val registrationButton: Button = root.findViewById(R.id.registrationButton)

    companion object {
        @JvmStatic
        fun bind(view: View): RegistrationBinding = RegistrationBinding(view)
    }
}
