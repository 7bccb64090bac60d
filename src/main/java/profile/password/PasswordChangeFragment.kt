/*
 * One screen serves two password flows, chosen by the ProfilePasswordMode argument: changing a
 * password (old, new, confirm) or setting one (new, confirm). onViewCreated sets titles, hints and
 * the action button's handler per mode, and the handler packs the field texts into a
 * PasswordChange or PasswordSet for saveProfileData. Errors from profileComponents go first to
 * showFieldError, which pins a DataValidationException message to the matching input. If that
 * fails, they go to showError. The binding exists only between onViewCreated and onDestroyView.
 */
package profile.password

import android.os.Bundle
import android.view.View
import app.client.mobile.LayoutIds
import app.resources.StringIds
import app.resources.ViewIds
import app.client.mobile.common.ext.setupPasswordInput
import app.common.ext.show
import app.client.mobile.common.ui.password.strength.PasswordStrengthBinder
import app.client.mobile.databinding.FragmentPasswordBinding
import app.account.validation.ValidationStep
import app.ui.Analytics
import app.profile.subscription.BaseFragment
import com.google.android.material.textfield.TextInputLayout
import ru.valledex.lkkcomu.data.api.model.response.profile.PasswordChange
import ru.valledex.lkkcomu.data.api.model.response.profile.PasswordSet
import ru.valledex.lkkcomu.domain.entity.profile.ProfilePasswordMode
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException

class PasswordChangeFragment : BaseFragment() {

    override val layoutId = LayoutIds.fragmentPassword

    /**
     * Re-reads profileViewModel on every access instead of holding its own reference.
     */
    private val viewModel get() = profileViewModel

    /**
     * Set to null in onDestroyView so the fragment holds no view references while it outlives its
     * view.
     */
    private var binding: FragmentPasswordBinding? = null

    companion object {
        private const val ARG_MODE = "arg_mode"

        /**
         * The mode goes into the arguments Bundle, which the framework restores when it recreates
         * the fragment.
         */
        fun newInstance(mode: ProfilePasswordMode) =
            PasswordChangeFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_MODE, mode)
                }
            }
    }

    init {
        // Runs at construction, before any view exists, so each new fragment instance tracks the
        // screen again.
        Analytics.trackScreen(this, ViewIds.passwordScreen)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentPasswordBinding.bind(view)
        binding?.toolbar?.setNavigationOnClickListener(::onBackClicked)
        // Each refreshSubject emission closes this screen. The disposable is handed to
        // addToViewDisposables instead of being kept here.
        addToViewDisposables(viewModel.refreshSubject.subscribe { viewModel.navigateBack() })
        // A missing or unrecognised mode keeps the layout's default texts and sets no listener, so
        // the action button does nothing.
        when (arguments?.getSerializable(ARG_MODE)) {
            ProfilePasswordMode.CHANGE_MODE -> with(binding) {
                this?.toolbar?.setTitle(getString(StringIds.changePasswordTitle))
                this?.actionButton?.setText(getString(StringIds.changePasswordButton))
                this?.descriptionText?.setText(getString(StringIds.changePasswordDescription))
                // Only change mode calls show on oldPasswordLayout, because set mode sends no old
                // password.
                this?.oldPasswordLayout?.show()
                binding?.oldPasswordEdit?.hint = getString(StringIds.oldPasswordHint)
                binding?.passwordEdit?.hint = getString(StringIds.newPasswordHint)
                binding?.confirmPasswordEdit?.hint = getString(StringIds.confirmPasswordHint)
                this?.actionButton?.setOnClickListener(::onChangePasswordClicked)
            }
            ProfilePasswordMode.LORLAVAN_SET_PASSWORD_MODE -> with(binding) {
                this?.toolbar?.setTitle(getString(StringIds.setPasswordTitle))
                this?.actionButton?.setText(getString(StringIds.setPasswordButton))
                this?.descriptionText?.setText(getString(StringIds.setPasswordDescription))
                binding?.passwordEdit?.hint = getString(StringIds.setPasswordHint)
                binding?.confirmPasswordEdit?.hint = getString(StringIds.setPasswordConfirmHint)
                this?.actionButton?.setOnClickListener(::onSetPasswordClicked)
            }
            else -> Unit
        }
        observeStateWrapped(viewModel.profileComponents, err = { error ->
            // Validation errors shown on a field need no general error
            if (error !is DataValidationException || !showFieldError(error)) {
                showError(error)
            }
        })
        binding?.oldPasswordEdit?.setupPasswordInput()
        binding?.passwordEdit?.setupPasswordInput()
        binding?.confirmPasswordEdit?.setupPasswordInput()
        // The strength indicator follows the new-password field only, using tip text taken from
        // the view model.
        if (binding?.passwordEdit != null && binding?.passwordStrengthImage != null)
            PasswordStrengthBinder(binding!!.passwordEdit, binding!!.passwordStrengthImage).bind(viewModel.getPasswordTipText())

    }

    private fun onBackClicked(view: View) = viewModel.navigateBack()

    /**
     * orEmpty turns absent text into "", so saveProfileData always gets strings, never null.
     */
    private fun onChangePasswordClicked(view: View) = viewModel.saveProfileData(
        passwordChange = PasswordChange(
            oldPass = binding?.oldPasswordEdit?.text?.toString().orEmpty(),
            pass = binding?.passwordEdit?.text?.toString().orEmpty(),
            confirmPass = binding?.confirmPasswordEdit?.text?.toString().orEmpty()
        )
    )

    private fun onSetPasswordClicked(view: View) = viewModel.saveProfileData(
        passwordSet = PasswordSet(
            pass = binding?.passwordEdit?.text?.toString().orEmpty(),
            confirmPass = binding?.confirmPasswordEdit?.text?.toString().orEmpty()
        )
    )

    /**
     * Returns true only when the step maps to a layout and the message is non-empty. For example,
     * a CONFIRM_PASSWORD error with an empty message enables the error on confirmPasswordLayout
     * but returns false, so the caller also calls showError. An unmapped step returns false before
     * any layout is touched.
     */
    fun showFieldError(e: DataValidationException): Boolean {
        val errorLayout: TextInputLayout? = when (e.step) {
            ValidationStep.OLD_PASSWORD -> binding?.oldPasswordLayout
            ValidationStep.PASSWORD, ValidationStep.PASSWORD_REGEX -> binding?.passwordLayout
            ValidationStep.CONFIRM_PASSWORD -> binding?.confirmPasswordLayout
            else -> return false
        }
        errorLayout?.isErrorEnabled = true
        errorLayout?.error = e.message
        return !e.message.isNullOrEmpty()
    }
}
