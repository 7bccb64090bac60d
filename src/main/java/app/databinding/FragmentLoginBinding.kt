/*
 * Finds the login screen's views once by id: logo and images, title and hint, login and password
 * fields with their layouts, several links, the login and registration buttons, the lorlavan group
 * and buttons, and an info text. bind is the only way to build it and returns a fresh binding for
 * the view it is given, so it must be called again whenever the layout is inflated again.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.R
import com.google.android.material.textfield.TextInputLayout

/** View binding written by hand: the views of fragment_login, looked up by id. */
class FragmentLoginBinding private constructor(val root: View) {
    val authInLogo: ImageView = root.findViewById(R.id.authInLogo)
    val authInImage: ImageView = root.findViewById(R.id.authInImage)
    val authInTitle: TextView = root.findViewById(R.id.authInTitle)
    val authInHint: TextView = root.findViewById(R.id.authInHint)
    /**
     * Each TextInputLayout and its EditText are separate fields: an error shown with setError goes
     * on the layout, while the typed text is read from the input.
     */
    val loginLayout: TextInputLayout = root.findViewById(R.id.loginLayout)
    val loginInput: EditText = root.findViewById(R.id.loginInput)
    val loginImage: ImageView = root.findViewById(R.id.loginImage)
    val passwordLayout: TextInputLayout = root.findViewById(R.id.passwordLayout)
    val passwordInput: EditText = root.findViewById(R.id.passwordInput)
    val authInLinkRecovery: TextView = root.findViewById(R.id.authInLinkRecovery)
    val authInButtonLogin: Button = root.findViewById(R.id.authInButtonLogin)
    val authInButtonRegistration: Button = root.findViewById(R.id.authInButtonRegistration)
    val lorlavanGroup: View = root.findViewById(R.id.lorlavanGroup)
    val lorlavanLogin: Button = root.findViewById(R.id.lorlavanLogin)
    val lorlavanRegistration: Button = root.findViewById(R.id.lorlavanRegistration)
    val authInLinkFirst: TextView = root.findViewById(R.id.authInLinkFirst)
    val authInLinkSecond: TextView = root.findViewById(R.id.authInLinkSecond)
    val authInLinkOffices: TextView = root.findViewById(R.id.authInLinkOffices)
    val authInLinkThird: TextView = root.findViewById(R.id.authInLinkThird)
    val authInLinkCallCenter: TextView = root.findViewById(R.id.authInLinkCallCenter)
    val infoBlock: TextView = root.findViewById(R.id.infoBlock)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentLoginBinding = FragmentLoginBinding(view)
    }
}
