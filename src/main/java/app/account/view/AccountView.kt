package app.account.view

import app.core.ui.NavigationGroup
import app.core.ui.ValueCallback
import ru.terrakok.cicerone.Navigator as d_2
import ru.terrakok.cicerone.android.support.SupportAppScreen as c_2

interface AccountView {

    /**
     * Default forwards to hideValidation(null); implementers overriding this must make that call
     * themselves if still wanted.
     */
    fun showLoading() {
        hideValidation(null)
    }

    fun hideLoading()

    fun showMessage(messageRes: Int)

    fun showError(message: String, code: d_2)

    fun showPaymentData(type: Int, data: ValueCallback)

    fun showFieldState(field: Int, state: Any)

    fun showValidation(tag: c_2)

    fun hideValidation(tag: c_2?)

    fun showValidationResult(tag: c_2, type: Int, value: Any?)

    fun markValid(tag: c_2)

    fun showAccountInfo(type: NavigationGroup, data: c_2)

    fun showSuccess()

    fun showRequired(tag: c_2)

    fun navigateTo(screen: c_2) = showValidation(screen)

    fun navigateTo(group: NavigationGroup, screen: c_2) = showAccountInfo(group, screen)

    fun navigate(screen: c_2) = showValidation(screen)

    fun replaceScreen(screen: c_2) = showRequired(screen)

    fun newRootScreen(screen: c_2) = markValid(screen)

    fun goBack() = hideLoading()
}
