/*
 * Keeps the agreement screen's toolbar, login and email inputs, a check image, prepare and submit
 * buttons and a support link, each found by id inside the view passed to bind. The class sets no
 * listeners and no text of its own.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of its layout, looked up by id. */
class LorlavanAgreementBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val loginInput: EditText = root.findViewById(R.id.loginInput)
    val emailInput: EditText = root.findViewById(R.id.emailInput)
    val checkImage: ImageView = root.findViewById(R.id.checkImage)
    val prepareButton: Button = root.findViewById(R.id.prepareButton)
    val submitButton: Button = root.findViewById(R.id.submitButton)
    val supportLink: TextView = root.findViewById(R.id.supportLink)

    companion object {
        @JvmStatic
        fun bind(view: View): LorlavanAgreementBinding = LorlavanAgreementBinding(view)
    }
}
