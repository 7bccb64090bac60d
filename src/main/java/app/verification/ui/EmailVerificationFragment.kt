/*
 * Shows the e-mail verification screen. create packs the verification type and the address into
 * the arguments, and Koin builds the view model from them. onViewCreated binds the layout and
 * wires the back, resend and done taps to the view model. Each resend answer then appears in a
 * message with a close button. The binding exists only between onViewCreated and onDestroyView.
 */
package app.verification.ui

import android.os.Bundle
import android.view.View
import app.R
import app.databinding.EmailVerificationBinding
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** Tells that the password reset letter went to the e-mail; sends it again on request. */
class EmailVerificationFragment : BaseMvpFragment() {

    companion object {
        private const val ARG_VER_TYPE = "verification-type"
        private const val ARG_EMAIL = "arg_email"

        /**
         * The view model reads both of these arguments, so the fragment should be made through
         * this method.
         */
        fun create(verificationType: Int, email: String) = EmailVerificationFragment().apply {
            arguments = Bundle().also {
                it.putInt(ARG_VER_TYPE, verificationType)
                it.putString(ARG_EMAIL, email)
            }
        }
    }

    override val layoutResource: Int get() = R.layout.fragment_email_verification

    /**
     * The view model is built lazily, so the arguments must be set before its first use; a missing
     * e-mail becomes an empty string.
     */
    private val viewModel by viewModel<EmailVerificationViewModel> {
        parametersOf(requireArguments().getInt(ARG_VER_TYPE), requireArguments().getString(ARG_EMAIL).orEmpty())
    }
    private var binding: EmailVerificationBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = EmailVerificationBinding.bind(view)
        binding?.toolbar?.setNavigationOnClickListener { viewModel.onBackClick() }
        binding?.emailVerificationMessage?.text = getString(R.string.email_verification_message, viewModel.email)
        binding?.emailVerificationResend?.setOnClickListener { viewModel.resendEmail() }
        binding?.emailVerificationDone?.setOnClickListener { viewModel.onDoneClick() }
        // Only data states are handled here; the message is the server's result text, or empty
        // when the server sent none.
        observeState(viewModel.resendState, onData = { message ->
            showMessage(message = message, positive = getString(R.string.close) to {})
        })
    }

    override fun onDestroyView() {
        // Cleared so that the destroyed view is not held while the fragment lives on.
        binding = null
        super.onDestroyView()
    }
}
