/*
 * Error callback that accepts any Throwable and discards it, doing nothing.
 */
package app.profile.settings

internal object DeleteErrorIgnorer : (Throwable) -> Unit {
	override fun invoke(throwable: Throwable) {}
}
