package app.core.live

import android.text.InputFilter
import android.text.Spanned

/** Checks the first inserted char of an e-mail input against its position in the current text
 */
object EmailInputFilter : InputFilter {

    /**
     * Only the first inserted char is checked. Letters and digits always pass; other chars are
     * checked against their neighbours in dest at dstart.
     */
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {

        if (source == null) return null

        val state = EditState(source, start, end, dest, dstart, dend, 0)

        if (start < end) {

            // Position of an existing '@'. A value of -1 lets a first '@' through when dest
            // already has text.
            val index = dest.toString().indexOf('@')

            state.cursor = start

            //allow letter/digits in any position (even before/after /@)
            if (!source[start].isLetterOrDigit()) {

                /*********** Invalid input ***********/
                val invalid =
                        //first symbol cannot be @ or .
                        state.isAtOrDotAtStart()
                                //no separator(@,.,_,-) next to a (.,@)
                                || state.isValidSeparator()
                                //a dot after @ cannot be next to a minus
                                || ".".contains(source[start]) && !state.beforeAt() && state.minusAtCursor()

                if (!invalid) {

                    /*********** Valid input ***********/
                    if (index == -1 && !dest.isNullOrEmpty() && "@".contains(source[start])) return null

                    //only allowed special characters before @
                    if (state.beforeAt()) return state.checkSpecialChar()

                    //Special characters allowed in these position
                    if (!dest.isNullOrEmpty() && "._-".contains(source[start]) || source[start].isLetterOrDigit()) return null
                }

                // Returning an empty replacement drops any non-alphanumeric char not accepted
                // above.
                return ""
            }
        }

        // Return null, if the input text is valid
        return null
    }

    /********************** Functions for validating email **********************/

    private fun EditState.checkSpecialChar(): String? {

        // Allowed special chars
        val allowedChars = "._-!#$%&'*+-/=?^`{|}~"

        // Before '@', only letters, digits and these special characters are kept.
        return if (!allowedChars.contains(source[cursor]) && !source[cursor].isLetterOrDigit()) "" else null
    }

    /**
     * True when a separator would sit next to '@' or '.'. The destStart checks keep the index
     * reads inside dest.
     */
    private fun EditState.isValidSeparator(): Boolean {

        when {
            //shall be invalid on first char => check only cursor at not 1st char
            destStart != 0 && isAfterAtOrDot() && ".@".contains(source[cursor]) -> return true
            destStart != dest?.length && isAtOrDotAhead() && ".@".contains(source[cursor]) -> return true
            //separators aren't allowed next to (.,@) after (@)
            destStart != 0 && isAfterAtOrDot() && "-_.@".contains(source[cursor]) && !beforeAt() -> return true
            //separators aren't allowed next to (.,@) after (@)
            "-_.@".contains(source[cursor]) && destStart != dest?.length && isAtOrDotAhead() && !beforeAt() -> return true
        }

        return false
    }

    private fun EditState.minusAtCursor() = when {
        // At the end of dest only the preceding char exists. Elsewhere, both neighbours of the
        // insertion point are checked.
        destStart == dest?.length -> dest?.get(destStart - 1) == '-'

        else -> dest?.get(destStart) == '-' || dest?.get(destStart - 1) == '-'
    }

    private fun EditState.isAtOrDotAtStart() = ".@".contains(source[cursor]) && destStart == 0

    /**
     * Callers must ensure destStart > 0, since the char before it is read.
     */
    private fun EditState.isAfterAtOrDot() = dest?.isNotEmpty() == true && (dest!![destStart - 1] == '@' || dest!![destStart - 1] == '.')

    /**
     * Callers must ensure destStart < dest length, since the char at it is read.
     */
    private fun EditState.isAtOrDotAhead() = dest?.isNotEmpty() == true && (dest!![destStart] == '@' || dest!![destStart] == '.')

    /**
     * True when dest has no '@' or the insertion point lies before it.
     */
    private fun EditState.beforeAt() = dest.toString().indexOf('@') == -1 || destStart < dest.toString().indexOf('@')
}
