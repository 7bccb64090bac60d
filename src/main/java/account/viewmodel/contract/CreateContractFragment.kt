/*
 * Shows the add-contract form and passes its three fields to CreateContractViewModel.addContract.
 * When addContractResult reports success, a message appears, and dismissing it navigates back
 * through the view model's router.
 */
package account.viewmodel.contract

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.R
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The form that adds a contract; after the server accepts it the screen closes. */
class CreateContractFragment : BaseMvpFragment() {

    override val layoutResource: Int = R.layout.create_contract

    private val contractViewModel: CreateContractViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back goes through the view model, whose goBack calls the router.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { contractViewModel.goBack() }
        val email = view.findViewById<EditText>(R.id.contract_email)
        val inn = view.findViewById<EditText>(R.id.contract_inn)
        val number = view.findViewById<EditText>(R.id.contract_number)
        view.findViewById<View>(R.id.contract_add_button).setOnClickListener {
            hideKeyboard(view)
            // Trimmed so that stray spaces from typing or pasting do not reach the request; empty
            // fields are still sent as empty strings.
            contractViewModel.addContract(email.text.toString().trim(), inn.text.toString().trim(), number.text.toString().trim())
        }
        // The dismiss handler, not the dialog's button, closes the screen, so it closes however
        // the message is dismissed.
        observeState(contractViewModel.addContractResult, {
            showMessage(
                message = getString(R.string.create_contract_done),
                positive = getString(R.string.confirm_dialog_button) to {},
                onDismiss = { contractViewModel.goBack() }
            )
        })
    }

    companion object {
        fun create() = CreateContractFragment()
    }
}
