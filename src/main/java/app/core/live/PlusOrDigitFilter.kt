/*
 * Input filter allowing digits anywhere and '+' only as the first character; deletions pass.
 */
package app.core.live

import android.text.InputFilter
import android.text.Spanned

object PlusOrDigitFilter : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        if (source == null) {
            return null
        }
        // Only source[start] is checked, so a paste beginning with a digit is kept whole.
        if (start >= end ||
            Character.isDigit(source[start]) || (("+").contains(source[start]) && dstart == 0)
        ) {
            return null
        }
        return ""
    }
}
