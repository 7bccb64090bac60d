/*
 * Input filter that accepts text only when its first character is a letter listed in
 * AllowedChars.allowedLetters, compared in lowercase.
 */
package app.core.live

import android.text.InputFilter
import android.text.Spanned
import app.di.AllowedChars

object IncludedLetterFilter: InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ) = when {
        source == null -> null
        source.isNotEmpty() -> {
            // Only this character is judged, so a paste starting with an allowed letter is
            // accepted whole.
            val c = source[0]
            when (c.isLetter() && Character.toLowerCase(c) in AllowedChars.allowedLetters) {
                false -> ""
                true -> null
            }
        }
        else -> when {
            // On deletion, the current text is judged by its first character instead.
            dest.isNullOrEmpty() -> null
            dest[0].isLetter() && Character.toLowerCase(dest[0]) in AllowedChars.allowedLetters -> null
            else -> ""
        }
    }

}
