package app.client.core.util.errors

import app.client.core.domain.Logger

/**
 * Handles an error that has no screen to show it on: it is logged.
 */
fun handleError(throwable: Throwable) {
    Logger.e(throwable)
}
