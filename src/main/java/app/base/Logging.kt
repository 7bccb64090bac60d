package app.base

import timber.log.Timber

/** Logs an error that has no exception of its own. */
fun logError(message: String) = Timber.e(message)
