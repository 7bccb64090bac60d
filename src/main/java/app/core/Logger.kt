package app.core

import timber.log.Timber

/** App log, written through Timber. */
object Logger {

    fun logError(t: Throwable) = Timber.e(t)

    fun log(message: String) = Timber.d(message)

    fun info(message: String) = Timber.i(message)

    fun warning(message: String) = Timber.w(message)
}
