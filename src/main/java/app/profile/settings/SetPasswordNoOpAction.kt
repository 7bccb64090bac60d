package app.profile.settings

/**
 * Does nothing, used for the cancel choice of the delete dialog.
 */
internal object SetPasswordNoOpAction : () -> Unit {
	override fun invoke() {}
}
