package app.client.core.domain

import timber.log.Timber

/** App log, written through Timber. */
object Logger {
    fun d(message: String) = Timber.d(message)

    fun e(t: Throwable) = Timber.e(t)

    fun log(t: Throwable) = Timber.e(t)

    fun logError(t: Throwable) = Timber.e(t)
    fun logException(t: Throwable) = Timber.e(t)

    fun warn(message: String) = Timber.w(message)

    fun logMessage(message: String) = Timber.i(message)

    fun error(message: String, t: Throwable) = Timber.e(t, message)
}
