/*
 * Extension helpers that move a Date to the start or end of its day or month, shift the current
 * time by months, and format dates as strings. Each boundary helper goes through toCalendar, which
 * copies the Date into a new Calendar, sets fields on that copy and returns its time, so the
 * receiver Date is left untouched. The @JvmName wrappers at the end offer the same operations as
 * plain functions.
 */
package app.ext

import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Calendar.resetTime() {
  set(Calendar.HOUR_OF_DAY, 0)
  set(Calendar.MINUTE, 0)
  set(Calendar.SECOND, 0)
  set(Calendar.MILLISECOND, 0)
}

/**
 * Uses Android's DateFormat rather than SimpleDateFormat, giving year, month and day separated by
 * dots.
 */
fun Date.formatDotted(): String =
  DateFormat.format("yyyy.MM.dd", this).toString()

/**
 * The receiver is negated, so 3.monthsAgo() moves back three months from now; Calendar.add clamps
 * the day, so the 31st can land on the 30th or the 28th.
 */
fun Int.monthsAgo(): Date =
  Calendar.getInstance().apply { add(Calendar.MONTH, -this@monthsAgo) }.time

fun Date.toCalendar(): Calendar {
  val cal = Calendar.getInstance()
  cal.time = this
  return cal
}

fun Date.endOfDay(): Date {
  val cal = toCalendar()
  cal.set(Calendar.HOUR_OF_DAY, 23)
  cal.set(Calendar.MINUTE, 59)
  cal.set(Calendar.SECOND, 59)
  return cal.time
}

fun Date.endOfMonth(): Date {
  val cal = toCalendar()
  // getActualMaximum depends on month and year, for example 29 for a February in a leap year.
  cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
  cal.set(Calendar.HOUR_OF_DAY, 23)
  cal.set(Calendar.MINUTE, 59)
  cal.set(Calendar.SECOND, 59)
  return cal.time
}

fun Date.startOfDay(): Date {
  val cal = toCalendar()
  cal.set(Calendar.HOUR_OF_DAY, 0)
  cal.set(Calendar.MINUTE, 0)
  cal.set(Calendar.SECOND, 0)
  return cal.time
}

fun Date.startOfMonth(): Date {
  val cal = toCalendar()
  cal.set(Calendar.DAY_OF_MONTH, 1)
  cal.set(Calendar.HOUR_OF_DAY, 0)
  cal.set(Calendar.MINUTE, 0)
  cal.set(Calendar.SECOND, 0)
  return cal.time
}

fun Date.formatDayMonthYear() =
  SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(this)

fun Date.formatIsoDate() =
  SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(this)

/**
 * Distinct JVM names are needed because each wrapper would otherwise compile to the same static
 * signature as its Date extension in this file.
 */
@JvmName("monthsAgoOf")
fun monthsAgo(months: Int): Date = months.monthsAgo()

@JvmName("startOfMonthOf")
fun startOfMonth(date: Date): Date = date.startOfMonth()

@JvmName("endOfMonthOf")
fun endOfMonth(date: Date): Date = date.endOfMonth()

@JvmName("startOfDayOf")
fun startOfDay(date: Date): Date = date.startOfDay()

@JvmName("endOfDayOf")
fun endOfDay(date: Date): Date = date.endOfDay()
