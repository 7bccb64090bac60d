/*
 * Zero-argument callback that does nothing, used as an inert dialog button action.
 */
package app.profile.settings

internal object DialogNoOpAction : () -> Unit {
	override fun invoke() {}
}
