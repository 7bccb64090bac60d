/*
 * Finds this login screen's toolbar, login input, message, confirm button and support link by id,
 * once, in bind. Because the fields are read-only, a layout that is inflated again needs a new
 * binding.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of its layout, looked up by id. */
class LorlavanLoginBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val loginInput: EditText = root.findViewById(R.id.loginInput)
    val messageText: TextView = root.findViewById(R.id.messageText)
    val confirmButton: Button = root.findViewById(R.id.confirmButton)
    val supportLink: TextView = root.findViewById(R.id.supportLink)

    companion object {
        @JvmStatic
        fun bind(view: View): LorlavanLoginBinding = LorlavanLoginBinding(view)
    }
}
