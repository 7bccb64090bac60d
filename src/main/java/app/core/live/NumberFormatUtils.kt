package app.core.live

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

/** Amounts written the Russian way: spaced thousands, comma decimals. */
object NumberFormatUtils {

    /** With its sign and two decimals: -1234.5f -> "-1 234,50". */
    fun formatFloatMoney(value: Float): String = format("#,##0.00", value)

    /** Without its sign: -1234.5f -> "1 234,50". */
    fun formatFloatMoneyAbs(value: Float): String = formatFloatMoney(abs(value))

    /** With [precision] decimals: (1234.56f, 1) -> "1 234,6". */
    fun formatFloatWithPrecession(value: Float, precision: Int): String =
        format(if (precision > 0) "#,##0." + "0".repeat(precision) else "#,##0", value)

    private fun format(pattern: String, value: Float): String =
        DecimalFormat(pattern, DecimalFormatSymbols(Locale("ru", "RU")).apply { groupingSeparator = ' ' })
            .format(value.toDouble())
}
