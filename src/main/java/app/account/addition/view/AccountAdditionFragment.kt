/*
 * Drives the screen for adding an account: it binds the layout, forwards toolbar and submit clicks
 * to the view model and observes its LiveData streams for loading state, errors, the form
 * definition and the addition result. When form data arrives, the attributes and elements fill an
 * AttributeAdapter, which is then attached to the list. Row edits come back through the
 * ChangeListener callbacks and go to the view model. The binding exists only between onViewCreated
 * and onDestroyView, so every use of it goes through a null-checked call.
 */
package app.account.addition.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.accounts.addition.ui.BaseAddAccountFragment
import app.account.validation.AccountNumberError
import app.account.validation.ValidationStep
import app.databinding.AccountAdditionBinding
import app.events2.ChangeListener
import app.ext.show
import app.main.IRefreshBottomView
import app.resources.LayoutIds
import app.resources.StringIds
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.domain.interactor.account.addition.exceptions.AccountAdditionalException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class AccountAdditionFragment : BaseAddAccountFragment(), ChangeListener {

    override val layoutResource = LayoutIds.accountAddition
    override val presenter: AccountAdditionViewModel by viewModel()

    private val adapter = AttributeAdapter()

    private var binding: AccountAdditionBinding? = null

    /**
     * Looks up the attribute shown at the edited row and passes the new text to the view model.
     */
    override fun onNamedValue(position: Int, value: String) {
        presenter.attributeChanged(adapter.getAttributeAt(position), value.orEmpty())
    }

    override fun onObjectChanged(position: Int, hashCode: Int, bundle: Any?) {
        // Only an object change at row position 7 opens the number help; changes at every other
        // position are ignored.
        if (position == 7)
            presenter.onHelpNumberClick()
    }

    override fun onFlagChanged(position: Int, hashCode: Int, flag: Boolean) {
        // A flag change from any row sets subscriptionEnabled, whatever its position.
        presenter.subscriptionEnabled = flag
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = AccountAdditionBinding.bind(view)
        binding?.toolbar?.setNavigationOnClickListener(::onNavigateBackClick)
        binding?.button?.setOnClickListener(::onSubmitClick)
        adapter.setListener(this)
        // The result is wrapped in a one-shot event, so getContentIfNotHandled yields it once. A
        // re-delivered value after the view is recreated does not repeat the dialog. The bottom
        // view is still refreshed for every non-null event.
        presenter.accountDataResult.run {
            loading.observe(viewLifecycleOwner, LiveDataObserver { isLoading -> isLoading?.let { showProgress(it) } })
            errors.observe(viewLifecycleOwner, LiveDataObserver { error -> error?.let { handleError(it) } })
            data.observe(viewLifecycleOwner, LiveDataObserver { event ->
                if (event != null) {
                    event.getContentIfNotHandled()?.let {
                        // When a question must be confirmed, the flow goes on with service
                        // selection using idService instead of finishing the addition.
                        if (it.needQuestionConfirm) {
                            handleQuery(it.idService)
                        } else {
                            // The confirmation is shown first, then the view model is told the
                            // account was added, and only then does it subscribe.
                            showConfirmDialog(it.nmResult)
                            presenter.onAccountAdded()
                            presenter.subscribeToLs2()
                        }
                    }
                    (requireActivity() as IRefreshBottomView)
                        .refreshBottomView()
                }
            })
        }
        presenter.navigationEvents.run {
            loading.observe(viewLifecycleOwner, LiveDataObserver { isLoading -> isLoading?.let { showProgress(it) } })
            // Errors from navigation events go straight to showError and skip the special cases in
            // handleError.
            errors.observe(viewLifecycleOwner, LiveDataObserver { error -> error?.let { showError(it) } })
        }
        presenter.accountFormsResult.run {
            loading.observe(viewLifecycleOwner, LiveDataObserver { isLoading -> isLoading?.let { showProgress(it) } })
            errors.observe(viewLifecycleOwner, LiveDataObserver { error -> error?.let { showError(it) } })
            data.observe(viewLifecycleOwner, LiveDataObserver { forms ->
                forms?.let { showFormsAndElements(it.attrs, it.elements) }
            })
        }
        presenter.isKvitonomicButtonAvailable.getData().observe(viewLifecycleOwner, LiveDataObserver { show ->
            show?.let { adapter.showPairs = it }
        })
        presenter.editable.observe(viewLifecycleOwner, LiveDataObserver { editable ->
            editable?.let { adapter.setEditable(it) }
        })
        presenter.directVisible.observe(viewLifecycleOwner, LiveDataObserver { visible ->
            visible?.let { adapter.hiddenAllowed = it }
        })
    }

    /**
     * Maps known failures to specific UI responses; anything unrecognised falls back to showError.
     */
    private fun handleError(t: Throwable) {
        when (t) {
            is DataValidationException -> {
                when (t.step) {
                    ValidationStep.ACCOUNT_ADD_FORMS -> {
                        // For a validation failure at the forms step, stale row errors are cleared
                        // before the new error is shown.
                        adapter.resetErrors()
                        showError(t)
                    }
                    else -> {
                        showError(t)
                    }
                }
            }
            is AccountAdditionalException -> {
                when (t.error) {
                    AccountNumberError.ERROR_EMPTY_ACCOUNT_NUMBER -> {
                        // An empty account number gets a local prompt string, and row errors are
                        // reset.
                        showErrorDialog(getString(StringIds.accountAdditionEnterCounterNumber))
                        adapter.resetErrors()
                    }
                    AccountNumberError.ERROR_WRONG_ACCOUNT_NUMBER -> {
                        // Falls back to an empty message when the exception has none.
                        showErrorDialog(t.message ?: "")
                    }
                    AccountNumberError.ERROR_SYSTEM -> {
                        // Prefers the server-provided errorMessage and otherwise uses a generic
                        // unknown-error string.
                        showErrorDialog(
                            t.errorMessage
                                ?: getString(StringIds.accountAdditionUnknownError)
                        )
                    }
                }
            }
            else -> {
                showError(t)
            }
        }
    }

    private fun handleQuery(query: String) {
        presenter.selectService(query)

    }

    override fun onDestroyView() {
        // Dropped before super so the fragment holds no view references after its view is
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    private fun showFormsAndElements(
        attributes: List<Attribute>,
        elements: List<Element>
    ) {
        // Hides the keyboard before the list is rebuilt with the new forms.
        hideKeyboard(view)
        // Once the forms arrive the submit button shows.
        binding?.button?.show()
        adapter.setAttributes(attributes)
        adapter.setElements(elements)
        adapter.updatePairs(elements)
        // The adapter and a new layout manager are assigned on every forms emission, not only the
        // first.
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
    }

    private fun onNavigateBackClick(v: View) {
        // The back arrow only asks the view model to send the form data; this fragment performs no
        // navigation itself.
        presenter.sendFormData()
    }

    private fun onSubmitClick(view: View) {
        // The outcome is not returned here; it arrives through the accountDataResult observers.
        presenter.getAccountAdditionResult()
    }

    companion object {
        fun create() = AccountAdditionFragment()
    }

}
