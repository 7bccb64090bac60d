/*
 * Assorted string, number, logging and Android helpers. They cover HTML parsing chosen by API
 * level, initials, Base64, wrapping a call in an Optional, and a network location subscription
 * that returns its listener so the caller can stop it.
 */
package app.ext

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.util.Base64
import app.R
import app.core.Optional
import app.core.ProfileStateUtils
import app.di.AllowedChars
import app.core.live.DateUtils
import timber.log.Timber
import java.util.Date
import java.util.Locale

/**
 * Trims first, then replaces every match of AllowedChars.quotePattern with a plain double quote.
 */
fun String.cleanQuotes(): String =
  AllowedChars.quotePattern().replace(trim(), "\"")

/** Returns this string as a [CharSequence] with Html markup. */
fun String.toSpannedHtml(handler: Html.TagHandler? = null): CharSequence {
  // The overload that takes a mode flag exists only from API 24, so older devices fall back to the
  // deprecated overload.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT, null, handler)
  } else {
    @Suppress("DEPRECATION")
    Html.fromHtml(this, null, handler)
  }
}

fun String.parseDate(): Date = DateUtils.parseDate(this)

/** Returns the upper-cased initials of this string. */
fun String.initials(): String {
  // Empty parts are dropped so that runs of spaces do not count as words.
  val parts = trim().split(" ").filter { it != "" }

  var result = ""
  // With one word its first two letters are kept ("foo" gives "FO"). With two or more words the
  // first letters of the first two are used ("foo bar baz" gives "FB"). Blank input gives "".
  if (parts.size == 1) {
    result = parts.first()
    if (result.length >= 2) {
      result = result.substring(0, 2)
    }
  } else if (parts.size >= 2) {
    result += "${parts.first().first()}${parts[1].first()}"
  }

  return result.uppercase(Locale.getDefault())
}

fun Float?.isNonZeroNumber(): Boolean {
  return this != null && !this.isNaN() && this != 0f
}

/** Creates a lazy value with [LazyThreadSafetyMode.NONE]. */
fun <T> lazyNone(initializer: () -> T) = lazy(LazyThreadSafetyMode.NONE, initializer)

fun Map<*, *>.dumpMap(): String {
  // Entries are joined with the default ", " separator.
  return keys.joinToString { mapKey ->
    "Key: $mapKey | Data: ${this[mapKey]}"
  }
}

fun Throwable.logError() {
  // Every error is logged under the same fixed tag.
  Timber.tag("asd").e(this)
}

@JvmName("logErrorOf")
fun logError(throwable: Throwable) = throwable.logError()

fun Float?.orZero(): Float {
  return this ?: 0f
}

fun String.replaceFlatAbbrev(context: Context) =
  this.replace("кв.", context.getString(R.string.cd_flat))

fun String.replaceSlashAbbrev(context: Context) =
  this.replace("/", context.getString(R.string.cd_slash))

/** Returns the return value of the [run] or an empty Optional if an exception is thrown. */
fun <T, R> T?.safeCall(
  run: (T) -> R,
  throwable: (Throwable) -> Unit
): Optional<R> {
  return try {
    // A null receiver skips run. Any Throwable thrown by run or optionalOf, Errors included, goes
    // to throwable and yields an empty Optional.
    ProfileStateUtils.optionalOf(if (this == null) null else run.invoke(this))
  } catch (e: Throwable) {
    throwable(e)
    Optional.empty()
  }
}

/** Request network location with the specified callback; the returned listener is given to removeUpdates to stop. */
@SuppressLint("MissingPermission")
fun LocationManager.requestNetworkLocation(
  listener: (location: Location) -> Unit,
  minTimeMs: Long = 60_000L,
  minDistance: Float = 10f
): LocationListener {
  // Only onLocationChanged is forwarded. The object is returned because removeUpdates needs this
  // same instance.
  val updates = object : LocationListener {
    override fun onLocationChanged(location: Location) {
      listener(location)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    override fun onProviderDisabled(provider: String) {}
    override fun onProviderEnabled(provider: String) {}
  }
  // The calling app must hold a location permission, or the platform throws SecurityException;
  // minTimeMs and minDistance limit how often updates arrive.
  requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeMs, minDistance, updates)
  return updates
}

fun String.toBase64(): String {
  val bytes = toByteArray()
  // NO_WRAP keeps the output on a single line with no line breaks.
  return Base64.encodeToString(bytes, Base64.NO_WRAP)
}

/**
 * A null receiver becomes an empty Editable.
 */
fun String?.toEditable(): Editable = Editable.Factory().newEditable(this ?: "")

fun String.insertSpaceAfterTwoChars(): String {
  // Only strings longer than two characters change: "12345" becomes "12 345", while "12" is
  // returned as is.
  if (length > 2) {
    return StringBuilder(this).insert(2, " ").toString()
  }

  return this
}
