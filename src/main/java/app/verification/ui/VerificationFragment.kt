/*
 * Screen where the user enters a verification code and can ask for it again. The presenter is
 * created through Koin with the verification type from the arguments. The fragment sends each PIN
 * edit to onCodeChanged and each resend tap to loadInfo. It renders the presenter's LiveData:
 * message text, resend availability, the phone and PIN length, and results that open an error
 * dialog whose closing calls resendCode. The binding exists only between onViewCreated and
 * onDestroyView, and the helpers reach it through binding?, so they do nothing once the view is
 * gone.
 */
package app.verification.ui

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.LayoutIds
import app.resources.StringIds
import app.databinding.VerificationBinding
import app.ext.resetPin
import app.ext.setVisible
import app.ext.toSpannedHtml
import app.ui.base.BaseMvpFragment
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.domain.exceptions.ApiException

class VerificationFragment : BaseMvpFragment() {

	companion object Factory {
		private const val ARG_VER_TYPE = "verification-type"
		private const val ARG_VERIFICATION_TEXT = "arg_text"

        fun newInstance(verificationType: Int, text: String) = VerificationFragment().apply {
            arguments = Bundle().also {
                it.putInt(ARG_VER_TYPE, verificationType)
                it.putString(ARG_VERIFICATION_TEXT, text)
            }
        }
    }

	override val layoutResource = LayoutIds.verificationFragment
    /**
     * The presenter is created lazily on first use, and requireArguments throws if the fragment
     * was built without arguments.
     */
    private val viewModel by viewModel<VerificationPresenter> { parametersOf(requireArguments().getInt(ARG_VER_TYPE)) }
	private var binding: VerificationBinding? = null
    /**
     * Set by showError for an ApiException and cleared by the next tap on the PIN view, which also
     * empties the view and reopens the keyboard.
     */
    private var apiError: Boolean = false
	private var verificationText: String? = null

	override fun onDestroyView() {
		this.binding = null
		super.onDestroyView()
	}

    override fun showError(throwable: Throwable) {
        if (throwable is ApiException) {
            apiError = true
        }
        super.showError(throwable)
    }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding = VerificationBinding.bind(view)
        // An empty text skips the first phone message, but a phone from infoLiveData can still
        // fill it later.
        if (requireArguments().getString(ARG_VERIFICATION_TEXT) != "") {
            verificationText = requireArguments().getString(ARG_VERIFICATION_TEXT)
            showMaskedPhone(trimLeadingChar(verificationText.toString()))
        }
		binding?.run {
			// Navigation taps only call hideLoading, and the fragment does not leave the screen
			// here.
			toolbar.setNavigationOnClickListener { viewModel.hideLoading() }
			verificationPinView.addTextChangedListener(object : TextWatcher {
				override fun afterTextChanged(s: Editable?) {}
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
				override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
					// The whole current text is read from the view on every change, not only the
					// changed part.
					viewModel.onCodeChanged(verificationPinView.text)
				}
			})
            verificationPinView.setOnClickListener {
                if (apiError) {
                    verificationPinView.setText(null)
                    showKeyboardDelayed(verificationPinView)
                    apiError = false
                }
            }
			verificationTvSendAgain.setOnClickListener { viewModel.loadInfo() }
			viewModel.messageState.observe(viewLifecycleOwner) {
				if (it != null) {
					// A non-empty message hides the resend link and an empty one shows it, and the
					// PIN is cleared either way.
					updateResendState(it)
				}
			}
			viewModel.loadingState.observe(viewLifecycleOwner) { loading ->
				if (loading != null) {
					// When loading (resend available) becomes true, updateResendState("") runs. This
					// shows the resend link, clears the countdown message and resets the PIN.
					verificationTvSendAgain.isEnabled = loading
					if (loading) {
						updateResendState("")
					}
				}
			}
		}

        observeState(viewModel.infoLiveData, { info ->
            val phone = info.phone
            if (!phone.isNullOrEmpty()) {
                showMaskedPhone((trimLeadingChar(phone)))
            }
            // The number of PIN cells follows the presenter's info each time it arrives.
            setPinLength(info.pinViewCount)
        })

        observeState(viewModel.resultLiveData, { entity ->
            showErrorDialog5(entity.message)
        })

        observeState(viewModel.finishLiveData, {

        })
    }

	// Strings longer than ten characters lose their first character
	private fun trimLeadingChar(s:String): String {
		// For example, an 11-character "71234567890" becomes "1234567890", while a 10-character
		// input is kept as it is.
		if (s.length>10) {
			return s.substring(1)
		}
		else return s
	}
    
    private fun setPinLength(length: Int) {
        binding?.verificationPinView?.setItemCount(length)
    }

	private fun showMaskedPhone(phone: String) {
		val maskedPhone = StringBuilder(getString(StringIds.verificationMessagePartOne))
			.append(Mask("+7([000])[000]-[00]-[00]").apply(CaretString(phone, phone.length), true).formattedText.string)
			.append(getString(StringIds.verificationMessagePartTwo))
			.toString()
		// The joined string is parsed as HTML, so the message resources may carry markup.
		binding?.verificationTvPhone?.text = maskedPhone.toSpannedHtml()
	}

	private fun updateResendState(text: String) {
		binding?.let { binding ->
			binding.verificationTvSendAgain.setVisible(text.isEmpty())
			binding.verificationPinView.resetPin()
			binding.verificationTv.text = text
		}
	}

    /**
     * Both the button and cancelling with back or an outside tap call resendCode, so closing the
     * dialog either way requests a new code.
     */
    private fun showErrorDialog5(message: String) {
        AlertDialog.Builder(context).apply {
            setTitle(StringIds.verificationErrorTitle)
            setMessage(message)
            setNegativeButton(StringIds.verificationErrorButton) { _, _ -> viewModel.resendCode() }
            setOnCancelListener { viewModel.resendCode() }
        }.show()
    }
}
