package app.profile.subscription

import timber.log.Timber

/**
 * Logs errors that the screen does not show.
 */
object ErrorReporter {
    fun report(throwable: Throwable) = Timber.e(throwable)
}
