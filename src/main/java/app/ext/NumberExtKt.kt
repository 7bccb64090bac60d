package app.ext

import android.content.res.Resources
import app.di.AllowedChars

/** Returns the digits after the decimal point of this float as a number, or 0. */
fun Float?.decimalPlaces(): Int {
  // This works on the string form: 1.25f gives 25, 3.05f gives 5, and 1.0E-5 gives 0.
  return this?.toString()?.split(".")?.getOrNull(1)?.toIntOrNull() ?: 0
}

fun Int.dpToPx(): Int {
  return (this * Resources.getSystem().displayMetrics.density).toInt()
}

fun Double.isNonZeroDouble(): Boolean {
  return !this.isNaN() && this != 0.0
}

fun String.stripWhitespace(): String {
  return AllowedChars.removedCharsPattern().replace(this, "")
}

fun String.parseCommaFloat(): Float? {
  return this.replace(",", ".").toFloatOrNull()
}
