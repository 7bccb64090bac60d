package app.core.live

import android.text.InputFilter
import android.text.Spanned

/**
 * Filter only 1 specific use case:
 * first symbol cannot be @ or .,
 * @ or . cannot stand next to another @ or .,
 * only one @ is allowed */
object EmailDotAtFilter : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {

        if (source == null) return null

        // Rejects '.' or '@' at position 0, next to another '.' or '@', or as a second '@'. Into
        // an empty dest, every char passes. The position-0 clause short-circuits before
        // dest[dstart - 1] is read.
        return if (start < end && (

//cannot be the first char
                        !dest.isNullOrEmpty() && (".@").contains(source[start]) && dstart == 0
                                ||

                                !dest.isNullOrEmpty() && ".@".contains(source[start]) && (dest.get(dstart - 1) == '@' || dest.get(dstart - 1) == '.')

                                ||

                                !dest.isNullOrEmpty() && "@".contains(source[start]) && dest.contains("@")

                                ||

                                !dest.isNullOrEmpty() && ".@".contains(source[start]) && dstart != dest.length && (dest[dstart] == '@' || dest[dstart] == '.')
                        )
        ) {
            ""
        } else {
            null
        }
    }
}
