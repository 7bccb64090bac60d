package app.account.view

import app.core.ui.NavigationGroup
import app.core.ui.ValueCallback
import q.a.a.d_2
import q.a.a.h.a.c_2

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
}
