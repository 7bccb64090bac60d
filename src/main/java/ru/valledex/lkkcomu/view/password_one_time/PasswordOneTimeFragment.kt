/*
 * Runs a two-step one-time-password login screen: the user first enters a phone number, then the
 * code sent to it, and each step passes its input to the presenter. The presenter picks the step
 * and the visible state by calling this view's methods, such as showPhoneInput, showCodeScreen,
 * the error methods, the resend and timer methods and the loading methods. Every view method goes
 * through binding, which exists only between onViewCreated and onDestroyView. One progress dialog
 * instance is reused for all loading states, and the resend area switches between a timer and a
 * send-again button.
 */
package ru.valledex.lkkcomu.view.password_one_time

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import app.client.LayoutIds
import app.resources.StringIds
import app.client.databinding.PasswordOneTimeBinding
import app.ui.base.BaseMvpFragment
import app.ui.base.KoinLocator
import app.ui.base.ProgressDialogFragment
import app.core.live.PlusOrDigitFilter
import app.core.live.SimpleTextWatcher
import app.ext.setVisible
import app.ext.stripWhitespace
import app.client.core.ui.onetime.PasswordOneTimeView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.redmadrobot.inputmask.helper.Mask
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.valledex.lkkcomu.presenter.password_one_time.PasswordOneTimePresenter

class PasswordOneTimeFragment : BaseMvpFragment(),
    PasswordOneTimeView {
    companion object Factory {
        fun createFragment( ) : PasswordOneTimeFragment{
            return PasswordOneTimeFragment()
        }
    }

    // === зависимости и биндинг ===
    @InjectPresenter
    lateinit var presenter: PasswordOneTimePresenter

    private var _binding: PasswordOneTimeBinding? = null
    /**
     * Throws IllegalStateException with the given message if a view method runs before
     * onViewCreated or after onDestroyView has cleared _binding.
     */
    private val binding: PasswordOneTimeBinding
        get() = checkNotNull(_binding) { "binding is not initialized" }

    // === диалоги ===
    private val loadingDialog = ProgressDialogFragment()

    // === watcher, сбрасывающий ошибку поля кода ===
    private val errorClearingWatcher = object : SimpleTextWatcher() {
        // Attached to the code input in showCodeScreen; it clears the error showCodeError sets.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Reads binding when the text changes rather than when the watcher is created, so the
            // field can exist before the view does.
            binding.passwordOneTimeCodeLayout.error = null
            binding.passwordOneTimeCodeLayout.isErrorEnabled = false
        }
    }


    @ProvidePresenter
    fun createPresenter(): PasswordOneTimePresenter {
        return KoinLocator.resolve(PasswordOneTimePresenter::class.java)
    }

    // === слушатели ===
    private fun setupListeners(){
        // Prefills "+7" only when the field gains focus while empty, so text the user has already
        // typed is never overwritten.
        binding.passwordOneTimePhoneInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && binding.passwordOneTimePhoneInput.text.isNullOrEmpty()) {
                binding.passwordOneTimePhoneInput.setText("+7")
            }
        }

        // Assigning the array replaces any filters already on the field, leaving PlusOrDigitFilter
        // as its only filter.
        binding.passwordOneTimePhoneInput.filters = arrayOf(PlusOrDigitFilter)

        binding.passwordOneTimeToolbar.setNavigationOnClickListener { presenter.goBack() }
    }
    /**
     * Switches from the phone step to the code step: it hides the phone layout, shows the code
     * layout and rebinds the main button so it submits the code instead of the phone.
     */
    override fun showCodeScreen() {
        binding.passwordOneTimePhoneLayout.visibility = View.GONE
        binding.passwordOneTimeCodeInput.addTextChangedListener(errorClearingWatcher)
        binding.passwordOneTimeCodeLayout.visibility = View.VISIBLE

        binding.passwordOneTimeButton.setText(StringIds.login_enter)
        binding.passwordOneTimeButton.setOnClickListener {
            presenter.onPasswordEntered(binding.passwordOneTimeCodeInput.text.toString())
        }

    }

    private fun formatPhone(phone: String): String {
        val format = Mask("+7([000])[000]-[00]-[00]")
        // The second argument enables autocomplete in the inputmask library; the returned
        // formattedText is the phone fitted into the mask, with three digits in parentheses and
        // then groups of three, two and two separated by hyphens.
        val f = format.apply(com.redmadrobot.inputmask.model.CaretString(phone, phone.length), true)
        return f.formattedText.string
    }

    override fun showPhone(phone: String) {
        binding.passwordOneTimeDescription.text = getString(StringIds.login_nmph)+formatPhone(phone)
    }
    override fun updateResendState(isActive: Boolean) {
        // Starting a delayed transition on the parent before the visibility change lets
        // ChangeBounds animate the sibling views into their new positions.
        TransitionManager.beginDelayedTransition(binding.passwordOneTimeSendAgain.parent as ViewGroup, ChangeBounds())
        // The send-again view is shown only while resending is not active, and the timer text is
        // cleared in both cases.
        binding.passwordOneTimeSendAgain.setVisible(!isActive)
        binding.passwordOneTimeTimer.text = ""
    }
    override fun showResendButton() {
        // Acts only on a switch from GONE, so repeated calls neither flash the views nor reattach
        // the click listener.
        if (binding.passwordOneTimeSendAgain.visibility == View.GONE) {
            binding.passwordOneTimeTimer.visibility = View.VISIBLE
            binding.passwordOneTimeSendAgain.visibility = View.VISIBLE

            binding.passwordOneTimeSendAgain.setOnClickListener {
                presenter.onResendCode()
            }
        }
    }

    override fun hideResendTimer() {
        // Mirrors showResendButton: it hides both views only if they are currently shown, so
        // repeated calls do nothing.
        if (binding.passwordOneTimeSendAgain.visibility == View.VISIBLE) {
            binding.passwordOneTimeSendAgain.visibility = View.GONE
            binding.passwordOneTimeTimer.visibility = View.GONE
        }
    }

    override fun showTimer(timeFormatted: String) {
        binding.passwordOneTimeTimer.text = timeFormatted
    }

    override fun showNothing() {
    }

    override fun hideLoading() {
        // Returns early when the fragment has no activity, before childFragmentManager is used.
        if (activity == null) return

        if (loadingDialog.isAdded) {
            loadingDialog.dismiss()
            // Runs the dismiss transaction at once, so isAdded is already false when the next
            // showLoading call checks it.
            childFragmentManager.executePendingTransactions()
        }
    }

    override fun showLoading() {
        if (activity == null) return

        // The isAdded check keeps the same dialog instance from being shown again under the
        // "loading" tag.
        if (!loadingDialog.isAdded) {
            // showNow commits synchronously, so isAdded is true as soon as this returns and a
            // quick second call will not show the dialog again.
            loadingDialog.showNow(childFragmentManager, "loading")
        }
    }

    override fun showMessageDialog(nmResult: String) {
        showMessage(
            title = getString(StringIds.password_one_time_dialog_title),
            message = nmResult,
            negative = getString(StringIds.password_one_time_dialog_button) to {}
        )
    }

    /**
     * The error stays until the next edit to the code input, when errorClearingWatcher clears it.
     */
    override fun showCodeError() {
        binding.passwordOneTimeCodeLayout.isErrorEnabled = true
        binding.passwordOneTimeCodeLayout.error = getString(StringIds.login_code_error)
    }
    /**
     * Sets up the phone step: it attaches the "+7" watcher, uses the phone keyboard, hides the
     * code layout and binds the main button to phone submission.
     */
    override fun showPhoneInput() {
        binding.passwordOneTimePhoneInput.addTextChangedListener(createPhoneWatcher())
        binding.passwordOneTimePhoneInput.inputType = InputType.TYPE_CLASS_PHONE

        binding.passwordOneTimeCodeLayout.visibility = View.GONE

        binding.passwordOneTimeDescription.setText(StringIds.login_enter_a_p)

        binding.passwordOneTimePhoneLayout.hint = getString(StringIds.login_phone_hint)
        binding.passwordOneTimePhoneLayout.visibility = View.VISIBLE
        binding.passwordOneTimeButton.setText(StringIds.login_phone_submit)
        binding.passwordOneTimeButton.setOnClickListener {
            // Whitespace is removed before the number reaches the presenter, so a value such as
            // "+7 912" is sent as "+7912".
            val phoneTrimmed = binding.passwordOneTimePhoneInput.text.toString().stripWhitespace()
            presenter.onPhoneEntered(phoneTrimmed.stripWhitespace())
        }
    }
    override fun showPhoneError() {
        binding.passwordOneTimePhoneLayout.isErrorEnabled = true
        binding.passwordOneTimePhoneLayout.error = getString(StringIds.login_phone_error)
    }

    override val layoutResource: Int get() = LayoutIds.fragment_password_one_time

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // инициализация 'binding'
        _binding = PasswordOneTimeBinding.bind(requireView())
        setupListeners()
    }

    override fun onDestroyView() {
        // Очищаем слушатель
        binding.passwordOneTimeCodeInput.removeTextChangedListener(errorClearingWatcher)
        _binding = null
        super.onDestroyView()
    }


    // Удерживает префикс "+7" в поле телефона при редактировании
    private fun createPhoneWatcher(): TextWatcher {
        // The three locals are captured by the returned watcher, so each call to this method gets
        // its own independent state.
        var isFormatting = false
        var deleteOffset = 0
        var originalText = ""
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // The start of the edit, recorded before it happens, decides in afterTextChanged
                // whether the edit reached into the "+7" prefix at positions 0 and 1.
                deleteOffset = start
                originalText = s.toString()
            }

            /**
             * Any edit to the phone field clears the error that showPhoneError enables.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { binding.passwordOneTimePhoneLayout?.isErrorEnabled = false }

            override fun afterTextChanged(s: Editable?) {
                // s.replace below fires this watcher again; the flag makes that nested call return
                // without rewriting the text a second time.
                if (isFormatting) return
                isFormatting = true

                val text = s?.length ?: 0
                // Edits after the prefix at lengths 3 to 12 keep the text with "+7" written over
                // the first two characters, for example "+79" with 1 typed at offset 3 stays
                // "+791".
                if ((text in 3..12) && deleteOffset > 1) {
                    s?.replace(0, s.length, "+7" + s.subSequence(2, s.length).toString())
                } else if ((s?.length ?: 0) > 2) {
                    s?.replace(0, s.length, originalText)
                } else {
                    // Text of two characters or fewer becomes "+7" again, so deleting the "7" from
                    // "+7" puts it back.
                    s?.replace(0, s.length, "+7")
                }

                isFormatting = false
            }
        }
    }
}
