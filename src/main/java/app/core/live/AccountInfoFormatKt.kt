package app.core.live

import android.content.Context
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** A server date as the displayed day, see [DateUtils.format]: "2024-03-01" -> "01.03.2024". */
fun String.formatDate(): String = DateUtils.format(this)

/** A tariff with two to four decimals: 5.4712f -> "5,4712", 6f -> "6,00". */
fun Float.formatTariffValue(context: Context): String =
    DecimalFormat("0.00##", DecimalFormatSymbols(Locale("ru", "RU"))).format(this)
