package app.util

import timber.log.Timber

/** Log of the network layer, written through Timber. */
object Logger {
    fun debug(message: String) = Timber.d(message)

    fun warn(t: Throwable) = Timber.w(t)

    fun error(t: Throwable) = Timber.e(t)
}
