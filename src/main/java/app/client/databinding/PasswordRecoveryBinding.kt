/*
 * Holds the five views of the password recovery screen, looked up once when bind wraps an already
 * inflated root: toolbar, the input field and its layout, a login icon and a ProgressButtonView.
 */
package app.client.databinding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import app.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.valledex.lkkcomu.utils.ProgressButtonView

/** View binding written by hand: the views of its layout, looked up by id. */
class PasswordRecoveryBinding private constructor(val root: View) {
    /**
     * Lookups happen in the constructor, so bind throws if the root lacks one of these ids.
     */
    val passwordRecoveryToolbar: Toolbar = root.findViewById(R.id.passwordRecoveryToolbar)
    val passwordRecoveryInputLayout: TextInputLayout = root.findViewById(R.id.passwordRecoveryInputLayout)
    val passwordRecoveryTvInput: TextInputEditText = root.findViewById(R.id.passwordRecoveryTvInput)
    val passwordRecoveryLoginIcon: AppCompatImageView = root.findViewById(R.id.passwordRecoveryLoginIcon)
    val passwordRecoveryButton: ProgressButtonView = root.findViewById(R.id.passwordRecoveryButton)

    companion object {
        @JvmStatic
        fun bind(view: View): PasswordRecoveryBinding = PasswordRecoveryBinding(view)
    }
}
