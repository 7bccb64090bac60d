/*
 * Routes log calls to Timber: d, debug and log(String) at debug level; info and logMessage at
 * info; warn and warning at warn; the Throwable-only forms and error at error.
 */
package app.client.core.domain

import timber.log.Timber

/** The app's log, written through Timber. */
object Logger {
    fun d(message: String) = Timber.d(message)

    fun debug(message: String) = Timber.d(message)

    fun log(message: String) = Timber.d(message)

    fun info(message: String) = Timber.i(message)

    fun logMessage(message: String) = Timber.i(message)

    fun warn(message: String) = Timber.w(message)

    fun warning(message: String) = Timber.w(message)

    fun warn(t: Throwable) = Timber.w(t)

    fun e(t: Throwable) = Timber.e(t)

    fun log(t: Throwable) = Timber.e(t)

    fun logError(t: Throwable) = Timber.e(t)

    fun logException(t: Throwable) = Timber.e(t)

    fun report(t: Throwable) = Timber.e(t)

    fun error(t: Throwable) = Timber.e(t)

    /**
     * Timber takes the throwable first, then the message.
     */
    fun error(message: String, t: Throwable) = Timber.e(t, message)
}
