/*
 * Input filter that removes characters listed in AllowedChars.excludedLetters from typed or pasted
 * text.
 */
package app.core.live

import android.text.InputFilter
import android.text.Spanned
import app.di.AllowedChars

object ExcludedLetterFilter : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int) =
        when {
            source == null -> null
            // Every inserted character is checked, after lowercasing, so excludedLetters
            // is matched in lowercase.
            source.isNotEmpty() -> {
                val kept = source.subSequence(start, end)
                    .filterNot { Character.toLowerCase(it) in AllowedChars.excludedLetters }
                // If nothing was removed, null keeps the input as typed. Otherwise only the
                // remaining characters are inserted, so "aBc" would become "ac" if 'b' were
                // excluded.
                when (kept.length == end - start) {
                    true -> null
                    else -> kept
                }
            }
            else -> {
                when {
                    // On deletion, only the first character of the current text is checked.
                    dest.isNullOrEmpty() -> null
                    Character.toLowerCase(dest[0]) in AllowedChars.excludedLetters -> ""
                    else -> null
                }
            }
        }
}
