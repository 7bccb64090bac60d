package app.account

import timber.log.Timber

/**
 * App-wide error log: errors go to Timber.
 */
object Logger {

    fun e(throwable: Throwable) {
        Timber.e(throwable)
    }

    fun report(throwable: Throwable) {
        Timber.e(throwable)
    }

    fun log(message: String) {
        Timber.w(message)
    }
}
