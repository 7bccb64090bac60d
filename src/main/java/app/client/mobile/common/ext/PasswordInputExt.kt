package app.client.mobile.common.ext

import android.graphics.Typeface
import android.text.InputType
import android.widget.EditText

/** A hidden-text password field that keeps the normal font (the password type would switch to monospace). */
fun EditText.setupPasswordInput() {
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    typeface = Typeface.DEFAULT
}
