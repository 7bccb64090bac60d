package app.profile.contacts.edit

import app.account.view.AccountView as ProfileRouter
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
        router.navigateTo(ProfileContactEditScreen(type = ContactType.EMAIL))
    }

    /**
     * Переходит к экрану редактирования контактного телефона
     */
    fun openPhoneConfirmation() {
        router.navigateTo(ProfileContactEditScreen(type = ContactType.PHONE))
    }
}
