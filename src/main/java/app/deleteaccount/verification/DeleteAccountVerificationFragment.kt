package app.deleteaccount.verification

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R
import app.profile.subscription.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import q.b.b.v.j.o.delete.presenter.DeleteAccountPresenter

/**
 * Deleting the profile, last step: the code sent to the profile's e-mail confirms the deletion,
 * then the user is signed out.
 */
class DeleteAccountVerificationFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_delete_account_verification

    private val presenter: DeleteAccountPresenter by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageText = view.findViewById<TextView>(R.id.messageText)
        val codeInput = view.findViewById<EditText>(R.id.codeInput)
        val timerText = view.findViewById<TextView>(R.id.timerText)
        val resendButton = view.findViewById<Button>(R.id.resendButton)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { presenter.goBack() }

        // The code goes to the profile's e-mail; a resend asks for it again with the same address.
        subscribeTo(presenter.profileStatus, { components ->
            val email = components.email.value?.value.orEmpty()
            presenter.pendingCode = email
            messageText.text = getString(R.string.delete_account_code_sent, email)
        })
        presenter.timerText.observe(viewLifecycleOwner) { timerText.text = it }
        presenter.timerEnabled.observe(viewLifecycleOwner) { finished ->
            resendButton.isEnabled = finished == true
            timerText.visibility = if (finished == true) View.GONE else View.VISIBLE
        }
        resendButton.setOnClickListener { presenter.sendCodeAgain() }
        view.findViewById<Button>(R.id.confirmButton).setOnClickListener {
            presenter.confirmDelete(codeInput.text.toString().trim())
        }

        subscribeTo(presenter.deleteProfileResponse, { response ->
            if (!isSuccess(response.kdResult)) showMessage(response.nmResult)
        })
        // Once deleted, the only way on is signing out.
        subscribeTo(presenter.confirmDeleteResponse, { response ->
            if (isSuccess(response.kdResult)) {
                showConfirmDialog(
                    message = response.nmResult.ifEmpty { getString(R.string.delete_account_done) },
                    positiveButton = getString(R.string.ok) to { presenter.logout() },
                    cancelable = false
                )
            } else {
                showMessage(response.nmResult)
            }
        })
        subscribeTo(presenter.logoutResult)
    }

    /** 0 and 1000 both mean the server did it, as on the profile screen. */
    private fun isSuccess(kdResult: Int?) = kdResult == 0 || kdResult == 1000

    companion object {
        fun create() = DeleteAccountVerificationFragment()
    }
}
