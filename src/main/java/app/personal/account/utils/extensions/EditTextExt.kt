package app.personal.account.utils.extensions

import android.text.Editable
import android.widget.EditText
import app.core.live.SimpleTextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 * Each edit of the field clears the error shown on the TextInputLayout that holds it.
 */
fun EditText.addPhoneMask() {
    addTextChangedListener(object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            var parent = this@addPhoneMask.parent
            while (parent != null && parent !is TextInputLayout) parent = parent.parent
            (parent as TextInputLayout?)?.error = null
        }
    })
}
