/*
 * Keeps the profile home views found by id in the given root: the picAcc toolbar, a content view,
 * the mail container with its button and alert, and a phone button with its alert. Each lookup
 * runs once, in bind, in field order.
 */
package app.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of profile_home, looked up by id. */
class ProfileHomeBinding private constructor(val root: View) {
    val picAcc: Toolbar = root.findViewById(R.id.picAcc)
    val content: View = root.findViewById(R.id.content)
    val mailCont: View = root.findViewById(R.id.mailCont)
    val mailBt: TextView = root.findViewById(R.id.mailBt)
    val profileHomeEmailAlert: TextView = root.findViewById(R.id.profileHomeEmailAlert)
    val phoneBt: TextView = root.findViewById(R.id.phoneBt)
    val profileHomePhoneAlert: TextView = root.findViewById(R.id.profileHomePhoneAlert)

    companion object {
        @JvmStatic
        fun bind(view: View): ProfileHomeBinding = ProfileHomeBinding(view)
    }
}
