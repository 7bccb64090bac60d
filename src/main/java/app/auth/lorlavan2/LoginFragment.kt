/*
 * Drives a login screen: it binds the layout, fills the logo, image and title from injected
 * CommonResources, and forwards each button or link click to the shared AuthViewModel. Results
 * come back through LiveData observers registered in onViewCreated, which toggle views, show
 * progress, open dialogs or route throwables into showError. showError maps field-level validation
 * failures onto the login and password input layouts, and text watchers clear those errors as soon
 * as the user types. The shouldRefresh flag ties the agreement dialog to the lifecycle: it is
 * cleared when the dialog opens, and while it stays false, dismissing the dialog or stopping the
 * fragment calls logout.
 */
package app.auth.lorlavan2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.R
import app.databinding.FragmentLoginBinding
import app.domain.resources.CommonResources
import app.account.validation.ValidationStep
import app.ui.base.BaseMvpFragment
import app.ui.providers.ProviderInfo
import app.callcenter.contacts.ui.ContactsDialogFragment
import app.util.elements.ElementRenderer
import app.util.elements.renderers.HintRenderer
import app.util.elements.renderers.input.InputFieldRenderer
import app.ext.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ru.valledex.lkkcomu.domain.entity.tmk_contact_center.TmkCallCenterContact
import ru.valledex.lkkcomu.domain.exceptions.BatchExceptions
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedCallCenterException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedLogoutException
import ru.valledex.lkkcomu.domain.resources.Site
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Implements AgreementDialog.Callback so the agreement dialog opened from agreementEvent can
 * report acceptance or dismissal back to this fragment.
 */
class LoginFragment : BaseMvpFragment(), AgreementDialog.Callback {



    /**
     * Вью-модель
     * Обрабатывает все нажатия и следит за состояниями
     */
    private val viewModelHolder by sharedViewModel<AuthViewModel>()
    /**
     * Read through authInfo() in onViewCreated for the logo, image and title shown at the top of
     * the screen.
     */
    private val authConfigHolder by inject<CommonResources>()

    /**
     * Set in onViewCreated and cleared in onDestroyView; every access uses safe calls, so
     * callbacks that arrive while it is null do nothing.
     */
    private var binding: FragmentLoginBinding? = null

    /**
     * Set to false when agreementEvent opens the dialog and back to true by onAccepted or
     * onDismissed. While it is false, onStop and onDismissed call logout, so leaving the screen
     * without accepting ends the session.
     */
    private var shouldRefresh = true

    override val layoutResource: Int = R.layout.fragment_login


    /**
     * Restoring the flag after acceptance means a later onDismissed or onStop finds it true and
     * does not log out.
     */
    override fun onAccepted() {
        viewModelHolder.setAgreementAndGoHome()
        shouldRefresh = true
    }

    override fun onDismissed() {
        // Only a dismissal with no prior acceptance logs out; the flag is then reset, so a
        // following onStop does not call logout again.
        if (shouldRefresh.not()) {
            viewModelHolder.logout()
            shouldRefresh = true
        }
    }

    /**
     * Scans a BatchExceptions for DataValidationException entries and puts each message on the
     * matching input layout. If at least one LOGIN or PASSWORD entry was found, the base handler
     * is skipped for the whole batch. Example: a batch holding one LOGIN error and one other
     * exception shows only the login field error. Any other throwable, or a batch without such
     * entries, goes to super.showError.
     */
    override fun showError(throwable: Throwable) {
        var shouldHandle = false
        when (throwable) {
            is BatchExceptions -> {
                throwable.exceptions.forEach {
                    if (it is DataValidationException) {
                        // Steps other than LOGIN and PASSWORD leave shouldHandle unchanged.
                        when (it.step) {
                            ValidationStep.LOGIN -> {
                                showLoginError(it.message)
                                shouldHandle = true
                            }
                            ValidationStep.PASSWORD -> {
                                showPasswordError(it.message)
                                shouldHandle = true
                            }
                            else -> {}
                        }
                    }
                }
            }
        }

        if (shouldHandle.not()) {
            super.showError(throwable)
        }
    }

    /**
     * Opens the site URL with ACTION_VIEW; any exception from parsing or starting the activity is
     * caught and ignored, so the screen stays as it is.
     */
    private fun onSiteClick(site: Site) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(site.url)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }


    /**
     * The contact chosen in the dialog is passed on to callCallCenter; the tag identifies the
     * dialog in the child fragment manager.
     */
    private fun showCallCenterContacts(callCenterContacts: List<TmkCallCenterContact>) {
        val callCenterFragment = ContactsDialogFragment.newInstance(callCenterContacts)
        callCenterFragment.setOnContactSelected {
            viewModelHolder.callCallCenter(it)
        }
        callCenterFragment.show(childFragmentManager, "tomsk_call_center")
    }


    /**
     * A null message still puts the field into error state, just without text; the watcher from
     * createErrorWatcher clears it on the next edit.
     */
    private fun showLoginError(error: String?) {
        binding?.loginLayout?.isErrorEnabled = true
        binding?.loginLayout?.error = error
    }

    /**
     * The argument maps inversely to visibility: true hides authInLinkSecond and false shows it.
     */
    private fun setSecondLinkHidden(hidden: Boolean) {
        binding
            ?.authInLinkSecond
            ?.let { ViewUtils.setVisible(it, hidden.not()) }
    }

    private fun showPasswordError(error: String?) {
        binding
            ?.passwordLayout
            ?.isErrorEnabled = true
        binding
            ?.passwordLayout
            ?.error = error
    }

    /**
     * Shown for LorlavanNeedCallCenterException; the positive button runs no action of its own.
     */
    private fun showCallCenterNeededDialog() {
        showMessage(
            title = getString(R.string.callcenter_needed_dialog_title),
            message = getString(R.string.callcenter_needed_dialog_message),
            positive = getString(R.string.callcenter_needed_dialog_button) to {

            }
        )
    }

    /**
     * Shown for LorlavanNeedLogoutException with the message carried by that exception; on
     * dismissal the view model reloads the lorlavan logo.
     */
    private fun showLogoutDialog(message: String?) {
        showMessage(
            title = getString(R.string.attention_toast_title),
            message = message,
            positive = getString(R.string.account_auth_description) to {

            },
            onDismiss = {
                viewModelHolder.loadLorlavanLogo()
            }
        )
    }

    /**
     * The binding is dropped before the super call; observers bound to viewLifecycleOwner stop
     * together with the view.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Leaving the screen while the agreement is still pending, with shouldRefresh false, logs the
     * user out.
     */
    override fun onStop() {
        super.onStop()
        if (shouldRefresh.not()) {
            viewModelHolder.logout()
        }
    }

    /**
     * Binds the layout, wires each click to a view model call and registers every observer with
     * viewLifecycleOwner, so the whole setup is repeated each time the view is recreated.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentLoginBinding.bind(view)

        binding?.authInLogo?.setImageResource(authInfo().logo)
        binding?.authInImage?.setImageResource(authInfo().image)
        binding?.authInTitle?.text = authInfo().title
        binding?.authInButtonLogin?.setOnClickListener { onLoginButtonClick(it) }
        binding?.authInLinkFirst?.setOnClickListener { onFirstLinkClick(it) }
        binding?.authInLinkSecond?.setOnClickListener { onSecondLinkClick(it) }
        binding?.authInLinkOffices?.setOnClickListener { onOfficesClick(it) }
        binding?.authInLinkThird?.setOnClickListener { onThirdLinkClick(it) }
        binding?.authInLinkCallCenter?.setOnClickListener { viewModelHolder.loadCallCenterContacts() }
        // Each input gets its own watcher, which clears that layout's error on any edit and so
        // undoes showLoginError or showPasswordError.
        binding?.loginInput?.addTextChangedListener(createErrorWatcher(binding?.loginLayout))
        binding?.passwordInput?.addTextChangedListener(createErrorWatcher(binding?.passwordLayout))
        binding?.authInLinkRecovery?.setOnClickListener { onRecoveryClick(it) }

        // Null values are ignored. When true, the separate registration button is hidden in favour
        // of the lorlavan group. When false, the group is hidden and the button gets the registration
        // handler.
        viewModelHolder.rememberMeState.observe(viewLifecycleOwner) { lorlavanEnabled ->
            lorlavanEnabled?.let { isLorlavanEnabled ->
                if (isLorlavanEnabled) {
                    binding?.authInButtonRegistration?.let { ViewUtils.hide(it) }
                    binding?.lorlavanGroup?.let { ViewUtils.show(it) }
                    binding?.lorlavanRegistration?.setOnClickListener { viewModelHolder.onLorlavanRegistrationClick() }
                    binding?.lorlavanLogin?.setOnClickListener { viewModelHolder.onLorlavanLoginClicked() }
                } else {
                    binding?.lorlavanGroup?.let { ViewUtils.hide(it) }
                    binding?.authInButtonRegistration?.let { ViewUtils.show(it) }
                    binding?.authInButtonRegistration?.setOnClickListener { viewModelHolder.openRegistration() }
                }
            }
        }

        // A non-null true shows the second link and false hides it.
        viewModelHolder.busyState.observe(viewLifecycleOwner) { resendAvailable ->
            resendAvailable?.let { isAvailable -> setSecondLinkHidden(isAvailable.not()) }
        }

        // The loading flags of the elements, registrationUrlEvent and supportLinkEvent holders all
        // drive one progress dialog, so whichever emits last decides whether it is visible. All of
        // their errors go through showError.
        with(viewModelHolder.elements) {
            getLoading().observe(viewLifecycleOwner) { isLoading ->
                isLoading?.let { setProgressDialogVisible(it) }
            }
            getErrors().observe(viewLifecycleOwner) { error ->
                error?.let { showError(it) }
            }
            // Only the elements holder delivers data; each non-null list is rendered by
            // showElements.
            getData().observe(viewLifecycleOwner) { elements ->
                elements?.let { showElements(it) }
            }
        }

        with(viewModelHolder.registrationUrlEvent) {
            getLoading().observe(viewLifecycleOwner) { isLoading ->
                isLoading?.let { setProgressDialogVisible(it) }
            }
            getErrors().observe(viewLifecycleOwner) { error ->
                error?.let { showError(it) }
            }
        }

        with(viewModelHolder.supportLinkEvent) {
            getLoading().observe(viewLifecycleOwner) { isLoading ->
                isLoading?.let { setProgressDialogVisible(it) }
            }
            getErrors().observe(viewLifecycleOwner) { error ->
                error?.let { showError(it) }
            }
        }

        // Two lorlavan exceptions open dedicated dialogs instead of the generic error display.
        observeState(viewModelHolder.loadingState, onError = {
            when (it) {
                is LorlavanNeedCallCenterException -> showCallCenterNeededDialog()
                is LorlavanNeedLogoutException -> showLogoutDialog(it.logoutMessage)
                else -> showError(it)
            }
        })

        // No onError handler is passed here, unlike for loadingState.
        observeState(viewModelHolder.lorlavanLogo)

        // Any non-null value opens the dialog. skipLorlavan is passed as its action.
        viewModelHolder.finishAuthEvent.observe(viewLifecycleOwner) {
            it?.let {
                val title = getString(R.string.default_error_title)
                val message = getString(R.string.lorlavan_error_message)
                showMessage(
                    title,
                    message,
                    getString(R.string.lorlavan_error_button) to { viewModelHolder.skipLorlavan() }
                )
            }
        }

        viewModelHolder.agreementEvent.observe(viewLifecycleOwner) { agreementUi ->
            agreementUi?.let {
                // Marks the agreement as pending before the dialog appears, so from now on
                // stopping the fragment or dismissing the dialog triggers logout.
                shouldRefresh = false
                AgreementDialog
                    .newInstance(it)
                    .show(childFragmentManager, null)
            }
        }

        viewModelHolder.officialSitesState.observe(viewLifecycleOwner) { sites ->
            sites
                ?.contentIfNotHandled
                ?.let {
                    SitePickerDialog
                        .newInstance(it)
                        .apply {
                            action = { site ->
                                onSiteClick(site)
                            }
                        }
                        .show(childFragmentManager, "official_sites")
                }
        }

        viewModelHolder.callCenterContacts.observe(viewLifecycleOwner) { contacts ->
            contacts
                ?.contentIfNotHandled
                ?.let(::showCallCenterContacts)
        }

        // Only a ProviderItem updates the info block: its label becomes the text and a tap opens
        // its url. Other values leave the block as it was.
        viewModelHolder.pendingAction.observe(viewLifecycleOwner) { providerInfo ->
            when (providerInfo) {
                is ProviderInfo.ProviderItem -> {
                    binding?.infoBlock?.let { infoBlock -> ViewUtils.setText(infoBlock, providerInfo.label) }
                    binding?.infoBlock?.setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(providerInfo.url)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Passes the field contents as they are, with an empty string whenever the binding or an input
     * is absent, so submitCredentials never receives null.
     */
    private fun onLoginButtonClick(view: View) {
        viewModelHolder
            .submitCredentials(
                login = binding?.loginInput?.text ?: "",
                password = binding?.passwordInput?.text ?: ""
            )
    }

    private fun onFirstLinkClick(view: View) {
        viewModelHolder.onOfficialSiteClick()
    }

    private fun onSecondLinkClick(view: View) {
        viewModelHolder.openSupportPage()
    }

    private fun onOfficesClick(view: View) {
        viewModelHolder.navigateBack()
    }

    private fun onThirdLinkClick(view: View) {
        viewModelHolder.onSupportLinkClick()
    }

    private fun onRecoveryClick(view: View) {
        viewModelHolder.navigateToLorlavan()
    }

    /**
     * Only onTextChanged acts; the other two callbacks exist because TextWatcher requires them.
     * Clearing the error text and disabling the error state together return the field to its
     * normal look.
     */
    private fun createErrorWatcher(errorLayout: TextInputLayout?): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                errorLayout?.error = null
                errorLayout?.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable) {
            }
        }
    }

    /**
     * Returns the injected resources unchanged; onViewCreated calls it three times.
     */
    private fun authInfo(): CommonResources {
        return authConfigHolder
    }


    /**
     * The first apply returns from showElements altogether when loginImage or authInHint is null,
     * so rendering runs only when both views exist. The second apply then renders the elements
     * with an input renderer for the login field and a hint renderer for authInHint. A null
     * binding skips both steps.
     */
    private fun showElements(elements: List<Element>) {
        binding?.apply {
            this.loginImage ?: return
            this.authInHint ?: return
        }?.apply {
            ElementRenderer.render(elements, listOf<ElementRenderer>(
                InputFieldRenderer(loginInput, loginImage),
                HintRenderer(authInHint)
            ))
        }
    }

    companion object
}
