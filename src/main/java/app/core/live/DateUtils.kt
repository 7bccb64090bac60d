package app.core.live

import android.content.Context
import app.util.ValueFormatter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Date
import java.util.Locale

/**
 * Parsing and formatting of the server's dates, amounts and numbers. Shared: add a member with a
 * small edit.
 */
object DateUtils {
    /** The server's date-time form, e.g. "2024-03-01 12:00:00". */
    private const val SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss"

    /** Parses a server date-time. */
    @JvmStatic
    fun parseDate(date: String): Date = SimpleDateFormat(SERVER_DATE_TIME, Locale.US).parse(date)!!

    /** A server date-time as epoch milliseconds. */
    @JvmStatic
    fun parseMillis(date: String): Long = parseDate(date).time

    /** The day as people read it, e.g. "01.03.2024". */
    @JvmField val DISPLAY_DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    /** The day of a server date ("2024-03-01", "2024-03-01 12:00:00") or a displayed one; null if it is none. */
    @JvmStatic
    fun parseDay(date: String?): LocalDate? {
        val text = date?.trim() ?: return null
        return try {
            if (text.length >= 10 && text[4] == '-') LocalDate.parse(text.substring(0, 10))
            else LocalDate.parse(text, DISPLAY_DAY)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    /** Any date form written as the displayed day; text that is no date stays as it is. */
    @JvmStatic
    fun format(date: String?): String = parseDay(date)?.format(DISPLAY_DAY) ?: date.orEmpty()

    /** An amount as the payment field holds it, without currency: 1234.5 -> "1 234,50". */
    @JvmStatic
    fun formatMoney(value: Double, context: Context): String =
        DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale("ru", "RU")).apply { groupingSeparator = ' ' }).format(value)

    /** An amount in roubles, see [ValueFormatter.formatValue]: 1234.5f -> "1 234,50 ₽". */
    @JvmStatic
    fun formatAmount(value: Float, context: Context): String = ValueFormatter.formatValue(value.toDouble(), context)

    /** A server date as the displayed day, as [format]. */
    @JvmStatic
    fun formatDate(date: String?): String = format(date)

    /** A server date in digits only, as [format]: "2024-03-01" -> "01.03.2024". */
    @JvmStatic
    fun numericFormatDate(date: String?): String = format(date)

    /** The time of day of a server date-time, "12:30"; empty when [date] has no time. */
    @JvmStatic
    fun formatTime(date: String?): String {
        val text = date?.trim().orEmpty()
        return if (text.length >= 16 && text[4] == '-') text.substring(11, 16) else ""
    }

    /** The day of a server date-time and, when it has one, its time: "01.03.2024 в 12:30". */
    @JvmStatic
    fun formatDateWithContext(date: String?, context: Context): String =
        formatTime(date).let { time -> if (time.isEmpty()) format(date) else "${format(date)} ${context.getString(app.R.string.at_time)} $time" }

    /** An amount as the payment requests send it: 1234.5 -> "1234.50". */
    @JvmStatic
    fun parseAmount(value: Double): String = String.format(Locale.US, "%.2f", value)

    /** An account number in blocks of four, see [ValueFormatter.formatAccountNumber]. */
    @JvmStatic
    fun formatAccountNumber(accountNumber: String?): String = ValueFormatter.formatAccountNumber(accountNumber)
}
