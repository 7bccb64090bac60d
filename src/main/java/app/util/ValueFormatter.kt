package app.util

import android.content.Context
import app.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

/**
 * Display formats of values shown to the user.
 */
object ValueFormatter {

    /** Account number split into blocks of four characters: "1234567890" -> "1234 5678 90". */
    fun formatAccountNumber(accountNumber: String?): String =
        accountNumber.orEmpty().chunked(4).joinToString(" ")

    /** A sum in roubles with its sign: -1234.5 -> "-1 234,50 ₽". */
    fun formatValue(value: Double, context: Context): String =
        context.getString(R.string.value_rub, moneyFormat().format(value))

    /** A sum in roubles without its sign: -1234.5 -> "1 234,50 ₽". */
    fun formatValueWithoutSign(value: Double, context: Context): String = formatValue(abs(value), context)

    private fun moneyFormat() = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale("ru", "RU")).apply { groupingSeparator = ' ' })
}

/** The account number as [ValueFormatter.formatAccountNumber] writes it. */
fun String.formatAccountNumber(): String = ValueFormatter.formatAccountNumber(this)
