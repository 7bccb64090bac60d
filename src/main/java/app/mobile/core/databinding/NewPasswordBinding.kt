/*
 * Looks up the new-password screen's toolbar, the two password inputs with their layouts, the hint
 * icon and the save button once, in the constructor, from the root passed to bind.
 */
package app.mobile.core.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import app.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** View binding written by hand: the views of its layout, looked up by id. */
class NewPasswordBinding private constructor(val root: View) {
    /**
     * Every property has a non-null type, so an id missing from the layout makes construction, and
     * thus bind, throw.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val newPasswordInput: TextInputEditText = root.findViewById(R.id.newPasswordInput)
    val newPasswordRepeatInput: TextInputEditText = root.findViewById(R.id.newPasswordRepeatInput)
    val layoutNewPasswordRecoveryInput: TextInputLayout = root.findViewById(R.id.layoutNewPasswordRecoveryInput)
    val layoutNewPasswordRepeatRecoveryInput: TextInputLayout = root.findViewById(R.id.layoutNewPasswordRepeatRecoveryInput)
    val layoutNewPasswordRecoveryInputHintIcon: ImageView = root.findViewById(R.id.layoutNewPasswordRecoveryInputHintIcon)
    val saveButton: Button = root.findViewById(R.id.saveButton)

    companion object {
        // JvmStatic lets Java callers write NewPasswordBinding.bind(view).
        @JvmStatic
        fun bind(view: View): NewPasswordBinding = NewPasswordBinding(view)
    }
}
