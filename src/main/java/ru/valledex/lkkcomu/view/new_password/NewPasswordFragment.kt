/*
 * Screen for entering and repeating a new password that forwards back and save taps to the
 * presenter and shows or clears an error on each field. onViewReady binds the layout and wires the
 * listeners. The presenter then calls back through NewPasswordView to apply attributes and show
 * errors, and each input's ErrorResetWatcher removes that field's error at the next edit. The
 * binding exists only after onViewReady, so every view callback depends on that order.
 */
package ru.valledex.lkkcomu.view.new_password

import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import app.mobile.core.R
import app.mobile.core.view.newpassword.NewPasswordView
import app.mobile.core.databinding.NewPasswordBinding
import app.mobile.core.util.attributes.AttributeBinder
import app.mobile.core.util.attributes.view.field.AttributeField
import app.ui.base.BaseMvpFragment
import app.ui.base.KoinLocator.resolve
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.presenter.new_password.NewPasswordPresenter

class NewPasswordFragment : BaseMvpFragment(), NewPasswordView {
    @InjectPresenter
    lateinit var presenter: NewPasswordPresenter

    @ProvidePresenter
    fun providePresenter(): NewPasswordPresenter = resolve(NewPasswordPresenter::class.java)

    override val layoutResource = R.layout.fragment_new_password

    private var _binding: NewPasswordBinding? = null
    /**
     * Throws IllegalStateException if a view method runs before onViewReady has bound the layout.
     */
    private val binding: NewPasswordBinding
        get() = _binding ?: throw IllegalStateException("binding is not initialized")


    override fun onViewReady() {
        _binding = NewPasswordBinding.bind(requireView())

        binding.toolbar.setNavigationOnClickListener { presenter.onBackPressed() }
        binding.saveButton.setOnClickListener {
            // Passes the raw text of both fields without trimming them or comparing them here.
            presenter.onSavePressed(
                binding.newPasswordInput.text.toString(),
                binding.newPasswordRepeatInput.text.toString()
            )
        }

        binding.newPasswordInput.addTextChangedListener(createErrorResetWatcher(binding.layoutNewPasswordRecoveryInput))
        binding.newPasswordRepeatInput.addTextChangedListener(createErrorResetWatcher(binding.layoutNewPasswordRepeatRecoveryInput))
    }

    /**
     * Attributes are applied only to the new password input and its hint icon, and the repeat
     * field gets none.
     */
    override fun setAttributes(attributes: List<Attribute>) {
        AttributeBinder.bind(
            attributes,
            listOf(
                AttributeField(
                    binding.newPasswordInput,
                    binding.layoutNewPasswordRecoveryInputHintIcon
                )
            )
        )
    }

    override fun showPasswordError(error: String?) {
        binding.layoutNewPasswordRecoveryInput.isErrorEnabled = true
        // A null message falls back to the default string resource, and any other value is shown
        // as given.
        if (error == null) binding.layoutNewPasswordRecoveryInput.error =
            getString(R.string.new_password_error)
        else binding.layoutNewPasswordRecoveryInput.error = error
    }

    override fun showRepeatPasswordError() {
        binding.layoutNewPasswordRepeatRecoveryInput.isErrorEnabled = true
        binding.layoutNewPasswordRepeatRecoveryInput.error =
                getString(R.string.new_password_repeat_error)
    }

    fun createErrorResetWatcher(layout: TextInputLayout): TextWatcher {
        return ErrorResetWatcher(layout)
    }

    companion object {
        fun create(): NewPasswordFragment {
            return NewPasswordFragment()
        }
    }
}
