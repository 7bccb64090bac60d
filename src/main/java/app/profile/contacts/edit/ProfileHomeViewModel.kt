package app.profile.contacts.edit

import app.core.profile.ProfileRouter
import app.ui.base.BaseViewModel
import app.core.events.ProfileContactEditScreen

/**
 * Opens the contact edit screen for the chosen contact type through the profile router.
 */
class ProfileHomeViewModel(
    private val router: ProfileRouter
) : BaseViewModel() {

    /**
     * Переходит к экрану редактирования контактной почты
     */
    fun openEmailConfirmation() {
        router.open(ProfileContactEditScreen(contactType = ContactType.EMAIL))
    }

    /**
     * Переходит к экрану редактирования контактного телефона
     */
    fun openPhoneConfirmation() {
        router.open(ProfileContactEditScreen(contactType = ContactType.PHONE))
    }
}
