package app.core.live

import android.text.InputFilter
import android.text.Spanned
import android.util.Log

object DigitsOnlyFilter: InputFilter {
    override fun filter(src: CharSequence?, start: Int, end: Int, dst: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (src == null) return null
        Log.i("sour","sour $src")
        Log.i("sour","dest $dst")
        val modifiedString = StringBuilder()
        for (i in src.indices) {
            val c = src[i]
            // When the field is empty, digits are left out of the copy, so only non-digits remain
            // to be judged.
            if (dst.isNullOrEmpty() && Character.isDigit(c)) continue
            modifiedString.append(c)
        }
        // Any kept non-digit character rejects the whole input.
        if (modifiedString.any { !it.isDigit() }) return "";
        // Reached for deletions and all-digit input. Both are accepted as they are.
        return null;
    }
}
