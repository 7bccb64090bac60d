package app.profile.contacts.edit

/**
 * Which contact the profile screen asks the user to confirm.
 */
interface ConfirmationState

data class EmailConfirmationState(val isSent: Boolean) : ConfirmationState

data class PhoneConfirmationState(val isSent: Boolean) : ConfirmationState

typealias ConfirmationNotNeeded = ru.valledex.lkkcomu.presentation.ui.profile.confirmation.NoConfirmationState
