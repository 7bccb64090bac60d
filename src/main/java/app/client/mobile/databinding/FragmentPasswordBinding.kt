/*
 * Holds the views of the password change form from fragment_password, found once when bind wraps
 * the inflated root: toolbar, description, the old, new and confirm fields each with its
 * TextInputLayout, a strength image and the action button.
 */
package app.client.mobile.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R
import com.google.android.material.textfield.TextInputLayout

/** View binding written by hand: the views of fragment_password, looked up by id. */
class FragmentPasswordBinding private constructor(val root: View) {
    /**
     * All ten lookups run in the constructor; a missing id, or a view of another type, makes bind
     * throw.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val descriptionText: TextView = root.findViewById(R.id.descriptionText)
    val oldPasswordLayout: TextInputLayout = root.findViewById(R.id.oldPasswordLayout)
    val oldPasswordEdit: EditText = root.findViewById(R.id.oldPasswordEdit)
    val passwordLayout: TextInputLayout = root.findViewById(R.id.passwordLayout)
    val passwordEdit: EditText = root.findViewById(R.id.passwordEdit)
    /**
     * Typed as ImageView, the kind of view PasswordStrengthBinder sets levels on.
     */
    val passwordStrengthImage: ImageView = root.findViewById(R.id.passwordStrengthImage)
    val confirmPasswordLayout: TextInputLayout = root.findViewById(R.id.confirmPasswordLayout)
    val confirmPasswordEdit: EditText = root.findViewById(R.id.confirmPasswordEdit)
    val actionButton: Button = root.findViewById(R.id.actionButton)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentPasswordBinding = FragmentPasswordBinding(view)
    }
}
