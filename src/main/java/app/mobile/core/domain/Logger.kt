package app.mobile.core.domain

import timber.log.Timber

/** App log, written through Timber. */
object Logger {

    fun e(t: Throwable) = Timber.e(t)
}
