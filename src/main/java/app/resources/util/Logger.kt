package app.resources.util

import timber.log.Timber

/** Error log, written through Timber. */
object Logger {
    fun error(message: String, t: Throwable) = Timber.e(t, message)
}
