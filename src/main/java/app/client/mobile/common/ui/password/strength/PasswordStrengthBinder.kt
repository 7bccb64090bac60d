package app.client.mobile.common.ui.password.strength

import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import app.core.live.SimpleTextWatcher

/**
 * Shows how strong the typed password is as the image's level (0 empty .. 4 strong); a tap on the
 * image shows the password rules.
 */
class PasswordStrengthBinder(private val edit: EditText, private val image: ImageView) {

    fun bind(tip: String) {
        update(edit.text?.toString().orEmpty())
        edit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) = update(s?.toString().orEmpty())
        })
        if (tip.isNotEmpty()) {
            image.contentDescription = tip
            image.setOnClickListener { Toast.makeText(image.context, tip, Toast.LENGTH_LONG).show() }
        }
    }

    private fun update(password: String) {
        image.setImageLevel(strength(password))
    }

    /** One point each for length 8+, a digit, both letter cases and a sign; 0 when empty. */
    private fun strength(password: String): Int {
        if (password.isEmpty()) return 0
        var points = 0
        if (password.length >= 8) points++
        if (password.any { it.isDigit() }) points++
        if (password.any { it.isUpperCase() } && password.any { it.isLowerCase() }) points++
        if (password.any { !it.isLetterOrDigit() }) points++
        return maxOf(points, 1)
    }
}
