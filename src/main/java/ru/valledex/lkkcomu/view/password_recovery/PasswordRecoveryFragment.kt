/*
 * Runs a password-recovery screen on which the user enters an email and taps continue, and the
 * entered text goes to the presenter's onContinueClick. The presenter calls back to show progress,
 * to mark the email as invalid, to render elements into the input and its icon, or to show a
 * result message. Closing that message in any way calls onOpenRecoveryCode, so the next step
 * starts when the dialog is dismissed. binding is usable only between onViewCreated and
 * onDestroyView.
 */
package ru.valledex.lkkcomu.view.password_recovery

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.client.LayoutIds
import app.resources.StringIds
import app.client.databinding.PasswordRecoveryBinding
import app.ui.base.BaseMvpFragment
import app.ui.base.KoinLocator
import app.util.elements.ElementsRenderer as Bindings
import app.util.elements.ui.fields.ElementFields as InputWithIconBinding
import app.mobile.client.view.recovery.RecoveryView
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.presenter.recovery.PasswordRecoveryPresenter

class PasswordRecoveryFragment : BaseMvpFragment(),
    RecoveryView {
    companion object Factory {
        fun createFragment( ) : PasswordRecoveryFragment{
            return PasswordRecoveryFragment()
        }
    }
    @InjectPresenter
    lateinit var presenter: PasswordRecoveryPresenter

    private var _binding: PasswordRecoveryBinding? = null
    private val binding: PasswordRecoveryBinding
        get() = checkNotNull(_binding) { "binding is not initialized" }

    @ProvidePresenter
    fun createPresenter(): PasswordRecoveryPresenter {
        return KoinLocator.resolve(PasswordRecoveryPresenter::class.java)
    }

    /**
     * While a request is in progress the button shows its loading state and the input is disabled,
     * so the email cannot change while it is being sent.
     */
    override fun showProgress(show: Boolean) {
        binding.passwordRecoveryButton.setLoading(show) // Устанавливаем состояние загрузки
        binding.passwordRecoveryTvInput.isEnabled = !show // Блокируем поле ввода во время отправки
    }

    override fun showError(throwable: Throwable) {
        super.showError(throwable)
    }

    /**
     * The error stays until the next text change, when the watcher added in setupListeners clears
     * it.
     */
    override fun showEmailError() {
        binding.passwordRecoveryInputLayout.isErrorEnabled = true
        binding.passwordRecoveryInputLayout.error = getText(StringIds.password_recovery_input_error)
    }

    /**
     * Implements RecoveryView's single-argument showMessage by sending it to the titled dialog;
     * the call inside showMessageDialog2 resolves to the named-argument overload, not back to this
     * method.
     */
    override fun showMessage(message: String) {
        showMessageDialog2(message )
    }

    fun showMessageDialog2(message: String) {
        showMessage(
            title = getString(StringIds.password_recovery_dialog_title),
            message =  message,
            positive = getString(StringIds.password_recovery_dialog_button) to {},
            onDismiss = { presenter.onOpenRecoveryCode() },
        )
    }

    override fun applyElements(it: List<Element>) {
        val email = binding.passwordRecoveryTvInput
        val loginIcon: AppCompatImageView = binding.passwordRecoveryLoginIcon
        // Hands the presenter's elements to the renderer together with one input-and-icon pair,
        // the email field and the login icon.
        Bindings.render(it,
            listOf(InputWithIconBinding(email, loginIcon)))
    }


    override val layoutResource: Int get() = LayoutIds.fragment_password_recovery

    // === слушатели (кнопки и изменение поля ввода) ===
    private fun setupListeners(){
        binding.passwordRecoveryToolbar.setNavigationOnClickListener { presenter.onBackClick() }
        binding.passwordRecoveryButton.setOnClickListener {
            // The !! throws if the input layout has no EditText, and the raw text is passed on
            // without trimming.
            val email = binding.passwordRecoveryInputLayout.editText!!.text.toString()
            presenter.onContinueClick(email )
        }
        binding.passwordRecoveryInputLayout.editText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Всегда сбрасываем ошибку при изменении
                binding.passwordRecoveryInputLayout.error = null
                binding.passwordRecoveryInputLayout.isErrorEnabled = false
            }
            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // === инициализация 'binding' ===
        _binding = PasswordRecoveryBinding.bind(requireView())
        setupListeners() // === навешивание слушателей ===
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView; any view method called after this point throws
        // through the binding getter.
        _binding = null
    }
}
