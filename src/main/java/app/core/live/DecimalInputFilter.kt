package app.core.live

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Definition required decimal length before comma and after comma
 *
 * @param digitsBeforeZero  required length of decimals before comma (exp. 15)
 * @param digitsAfterZero  required length of decimals after comma (exp. 2)
 */
class DecimalInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {

    companion object {

    }

    private val maxDecimals = digitsAfterZero
    /**
     * Comma is the decimal separator. With 15 and 2, "-12,34" matches but "1,234" does not. An
     * empty result or a lone "." also match.
     */
    private val pattern = Pattern.compile("-?[0-9]{0," + digitsBeforeZero + "}+((\\,[0-9]{0," + digitsAfterZero +
            "})?)||(\\.)?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

        if (source.isEmpty())
        //delete char
            return null

        // The text as it would be after the edit, so the pattern checks the whole value.
        val result = dest.subSequence(0, dstart).toString() + source + dest.subSequence(dend, dest.length)

        // With no decimals allowed, any comma is rejected.
        if (0 == maxDecimals) {

            if (result.contains(","))

                return ""

        } else {

            //check there is just 1st char inserted as ",", but there is 2nd and we convert it like "0,"
            if (source.toString() == "," && result.startsWith(",")) return "0,"

            //if 0... -> keep 1 pos like ",...":
            if (result.length == 2 && result.startsWith("0") && "0123456789".contains(result[1])) return "," + result[1]
        }

        val valid = pattern.matcher(result).matches()

        if (valid)
        //allow char
            return null
        else
        //not allow this char
            return if (source.isEmpty()) dest.subSequence(dstart, dend) else ""
    }
}
