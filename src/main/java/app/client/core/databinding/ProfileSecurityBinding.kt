/*
 * Finds the security settings views once and keeps them as fields. All lookups run in the
 * constructor, so a missing id fails bind at once with a null error.
 */
package app.client.core.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of profile_security, looked up by id. */
class ProfileSecurityBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val changePinButton: Button = root.findViewById(R.id.changePinButton)
    /**
     * Two separate switches are bound: this one and profileSecurityTouchIdSwitcher, which has its
     * own label and hint.
     */
    val fingerprintSwitch: SwitchCompat = root.findViewById(R.id.fingerprintSwitch)
    val pinText: TextView = root.findViewById(R.id.pinText)
    val deleteButton: Button = root.findViewById(R.id.deleteButton)
    /**
     * The two dividers are kept as plain Views.
     */
    val dividerView1: View = root.findViewById(R.id.dividerView1)
    val profileUseTouchId: TextView = root.findViewById(R.id.profileUseTouchId)
    val profileSecurityTouchIdSwitcher: SwitchCompat = root.findViewById(R.id.profileSecurityTouchIdSwitcher)
    val profileUseTouchHint: TextView = root.findViewById(R.id.profileUseTouchHint)
    val editButton: Button = root.findViewById(R.id.editButton)
    val dividerView2: View = root.findViewById(R.id.dividerView2)

    companion object {
        @JvmStatic
        fun bind(view: View): ProfileSecurityBinding = ProfileSecurityBinding(view)
    }
}
