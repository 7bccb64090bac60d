/*
 * Base for account-addition fragments. It binds the presenter's two state holders to progress and
 * error display, and it offers a confirmation dialog that ends the flow.
 */
package app.accounts.addition.ui

import android.os.Bundle
import app.resources.StringIds
import app.ui.base.BaseMvpFragment

abstract class BaseAddAccountFragment : BaseMvpFragment() {
    protected abstract val presenter: AddAccountPresenter
    /**
     * The button action is empty, so the reload and exit are tied to the dialog's dismissal rather
     * than to the button.
     */
    protected fun showConfirmDialog(message: String) {
        showDialog(getString(StringIds.confirmDialogTitle), message,
            getString(StringIds.confirmDialogButton) to {}, onDismiss = {
            presenter.fetchAccountAndExit()
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers use viewLifecycleOwner so they follow the view's lifetime, and null values are
        // ignored.
        presenter.lsSubscriptionState.run {
            loading.observe(viewLifecycleOwner, LiveDataObserver { if (it != null) showProgress(it) })
            errors.observe(viewLifecycleOwner, LiveDataObserver { if (it != null) showError(it) })
        }
        presenter.accountFetchState.run {
            loading.observe(viewLifecycleOwner, LiveDataObserver { if (it != null) showProgress(it) })
            errors.observe(viewLifecycleOwner, LiveDataObserver { if (it != null) showError(it) })
        }
    }
}
