/*
 * Turns numeric strings into text, mostly wrapped in an HTML font tag whose red or green color is
 * chosen by a ChannelMode and the value's sign. formatColored parses the string, formats it
 * through NumberFormatUtils, cuts the fraction with trimDecimals and wraps the result.
 * formatSigned colors a float by its sign and does not trim.
 */
package app.core.live

import app.core.live.NumberFormatUtils.formatFloatMoney
import app.core.live.NumberFormatUtils.formatFloatMoneyAbs
import app.core.live.NumberFormatUtils.formatFloatWithPrecession
import app.client.core.domain.Logger.logException
import app.base.logError
import q.b.b.a0.format.ChannelMode

object ColorFormatter {

    @Suppress("ComplexMethod")
    fun formatColored(srcFormat: ChannelMode, value: String, precision: Int,
                      hexColorRed: String, hexColorGreen: String
    ) : String {
        // An unparseable value is logged and gives an empty string rather than throwing.
        val floatValue = value.toFloatOrNull() ?: run {
            logException(NumberFormatException())
            return ""
        }
        // Zero counts as non-negative, so it takes the positive color in every signed mode except
        // NEG_GREEN_POS_RED_WOZERO.
        val greaterThanZero = floatValue >= 0
        return when (srcFormat) {
            ChannelMode.ABS_RED -> {
                wrapRed(hexColorRed, formatFloatMoneyAbs(floatValue).trimDecimals(precision))
            }
            ChannelMode.ABS_GREEN -> {
                wrapGreen(hexColorGreen,formatFloatMoneyAbs(floatValue).trimDecimals(precision))
            }
            ChannelMode.NEG_RED_POS_GREEN -> {
                val format = formatFloatMoneyAbs(floatValue).trimDecimals(precision)
                if (greaterThanZero) wrapGreen(hexColorGreen,format)
                else wrapRed(hexColorRed,format)
            }
            ChannelMode.NEG_GREEN_POS_RED -> {
                val format = formatFloatMoneyAbs(floatValue).trimDecimals(precision)
                if (greaterThanZero) wrapRed(hexColorRed, format)
                else wrapGreen(hexColorGreen, format)
            }
            // Here zero is green, since only a strictly positive value turns red.
            ChannelMode.NEG_GREEN_POS_RED_WOZERO -> {
                val format = formatFloatMoneyAbs(floatValue).trimDecimals(precision)
                if (floatValue > 0) wrapRed(hexColorRed, format)
                else wrapGreen(hexColorGreen, format)
            }
            ChannelMode.NEG_RED_POS_GREEN_WOABS -> {
                // Only this colored mode keeps the sign in the text; the other colored modes show
                // the absolute value.
                val format = formatFloatMoney(floatValue).trimDecimals(precision)
                if (greaterThanZero) wrapGreen(hexColorGreen,format)
                else wrapRed(hexColorRed,format)
            }
            // These modes return uncolored text and skip trimDecimals.
            ChannelMode.UNDEFINED, ChannelMode.DEFAULT -> formatFloatWithPrecession(
                floatValue, precision
            )
            else -> {
                logError("Wrong numeric format")
                ""
            }
        }
    }

    fun formatSigned(f: Float, hexColorPositive: String, hexColorNegative: String) : String =
        formatFloatMoney(f).let {formatted ->
            when {
                f >= 0f -> wrapPositiveColor(hexColorPositive, formatted)
                else -> wrapNegativeColor(hexColorNegative, formatted)
            }
        }

    /**
     * Truncates the digits after the first comma to at most precision, without rounding, and
     * clamps a precision that exceeds the available digits. A precision of zero or less drops the
     * comma. For example "12,345" gives "12,34" at 2, "12,345" at 5 and "12" at 0. A string
     * without a comma comes back unchanged.
     */
    private fun String.trimDecimals(precision: Int) = split(",").let {
        val beforeComma = it.first()
        val afterComma = it.getOrNull(1)
        beforeComma + if (afterComma != null) {
            var adjustedPrecision = precision

            if (adjustedPrecision > afterComma.length) {
                adjustedPrecision = afterComma.length
            }

            when {
                adjustedPrecision > 0 -> {
                    val digitsToAppend = afterComma.substring(0, adjustedPrecision)
                    ",$digitsToAppend"
                }
                else -> ""
            }
        } else ""
    }

    /**
     * All four wrappers build the same tag, with a space before the closing tag; they differ only
     * in which color argument callers pass.
     */
    private fun wrapGreen(color: String, formatted: String) =
        "<font color='$color'>$formatted </font>"
    private fun wrapRed(color: String, formatted: String) =
        "<font color='$color'>$formatted </font>"
    private fun wrapNegativeColor(color: String, formatted: String) =
        "<font color='$color'>$formatted </font>"
    private fun wrapPositiveColor(color: String, formatted: String) =
        "<font color='$color'>$formatted </font>"

}
