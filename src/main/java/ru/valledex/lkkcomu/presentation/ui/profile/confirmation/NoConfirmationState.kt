/*
 * A stateless ConfirmationState singleton; being an object, every use is the same instance.
 */
package ru.valledex.lkkcomu.presentation.ui.profile.confirmation

import app.profile.contacts.edit.ConfirmationState

object NoConfirmationState : ConfirmationState
