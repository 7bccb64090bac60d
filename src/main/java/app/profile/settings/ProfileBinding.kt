/*
 * Holds the profile settings screen's views, each found once by id when bind wraps the inflated
 * root.
 */
package app.profile.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of profile_settings, looked up by id. */
class ProfileBinding private constructor(val root: View) {
    /**
     * Every property is looked up in the constructor, so the view passed to bind must already
     * contain each of these ids; lookups are not repeated later.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val avatarImage: ImageView = root.findViewById(R.id.avatarImage)
    val nameText: TextView = root.findViewById(R.id.nameText)
    val contentLabel: TextView = root.findViewById(R.id.contentLabel)
    val phoneButton: TextView = root.findViewById(R.id.phoneButton)
    val personalDataWarningIcon: ImageView = root.findViewById(R.id.personalDataWarningIcon)
    val viberButton: TextView = root.findViewById(R.id.viberButton)
    val emailWarningIcon: ImageView = root.findViewById(R.id.emailWarningIcon)
    val subscribeButton: TextView = root.findViewById(R.id.subscribeButton)
    val whatsappButton: TextView = root.findViewById(R.id.whatsappButton)
    val emailButton: TextView = root.findViewById(R.id.emailButton)
    val norreRenText: TextView = root.findViewById(R.id.norreRenText)
    val passwordText: TextView = root.findViewById(R.id.passwordText)
    val deleteProfileButton: TextView = root.findViewById(R.id.deleteProfileButton)
    val changeEmailButton: TextView = root.findViewById(R.id.changeEmailButton)

    companion object {
        // @JvmStatic lets Java call ProfileBinding.bind(view) directly, and bind is the only way
        // to build one because the constructor is private.
        @JvmStatic
        fun bind(view: View): ProfileBinding = ProfileBinding(view)
    }
}
