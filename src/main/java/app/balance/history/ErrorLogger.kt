/*
 * Function object that passes any Throwable on to Logger.logError.
 */
package app.balance.history

import app.client.core.domain.Logger

object ErrorLogger : (Throwable) -> Unit {

	override fun invoke(
			throwable: Throwable
	) {
		Logger.logError(
				throwable
		)
	}
}
