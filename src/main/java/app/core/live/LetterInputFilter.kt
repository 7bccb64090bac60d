/*
 * Input filter that judges each insertion by its first character. It admits separators, and
 * letters from a Latin list or a second escaped list, by checking the current text against
 * AllowedChars patterns.
 */
package app.core.live

import android.text.InputFilter
import android.text.Spanned
import app.di.AllowedChars

object LetterInputFilter: InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source == null) return null
        val destNotEmpty = dest != null && dest.isNotEmpty()
        // Separators pass unless typed at the start; a first letter passes, later letters
        // pass only if the existing text matches the pattern of the letter's alphabet
        if((start < end && (dstart == 0 || !". -".contains(source[start]))) &&
            !(!destNotEmpty && Character.isLetter(source[start]))) {
            // The whole current text is matched against latinPattern, not just the new letter. A
            // Latin letter added to text that fails latinPattern falls through and is rejected.
            if (destNotEmpty && Character.isLetter(source[start])
                && "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".contains(source[start])) {
                if (AllowedChars.latinPattern.matches(dest.toString())) {
                    return null
                }
            }
            // Same check for letters in this escaped list, using cyrillicPattern.
            if (destNotEmpty && Character.isLetter(source[start])
                && "\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f".contains(source[start])) {
                if (AllowedChars.cyrillicPattern.matches(dest.toString())) {
                    return null
                }
            }
            // Drops digits, separators at position 0 and letters whose list check failed.
            return ""
        }
        // Reached for deletions, separators after position 0 and a letter typed into empty text.
        return null
    }
}
