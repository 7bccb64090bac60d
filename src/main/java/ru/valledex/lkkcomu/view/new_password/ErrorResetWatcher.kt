/*
 * Clears a text input layout's error message and error state whenever its watched text changes, so
 * a validation message disappears at the user's next edit; the other two callbacks do nothing.
 */
package ru.valledex.lkkcomu.view.new_password

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

class ErrorResetWatcher(private val layout: TextInputLayout) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        layout.error = null
        layout.isErrorEnabled = false
    }
}
