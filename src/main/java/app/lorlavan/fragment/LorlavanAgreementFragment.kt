/*
 * Runs the agreement screen: buttons call LorlavanRegistrationViewModel, and the view model's
 * LiveData streams drive element rendering, messages and dialogs. The view binding exists only
 * between onViewCreated and onDestroyView, so every access uses safe calls. Dialogs link the
 * steps: prepareButton requests the agreement popup, a submission shows a dialog whose
 * confirmation calls authenticateWithLorlavan, and a bound account shows a final dialog that calls
 * navigateDelayed.
 */
package app.lorlavan.fragment

import android.os.Bundle
import android.view.View
import app.R
import app.databinding.LorlavanAgreementBinding
import app.lorlavan.fragment.dialog.AgreementDialogFragment
import app.lorlavan.fragment.dialog.LorlavanCongratulationDialogFragment
import app.ui.base.BaseMvpFragment
import app.lorlavan.profile.LorlavanRegistrationViewModel
import app.util.elements.ElementsRenderer
import app.util.elements.ui.fields.ElementFields
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.presentation.screen.lorlavan.model.PopUpAgreementUi

class LorlavanAgreementFragment : BaseMvpFragment() {

	companion object {
		fun newInstance() = LorlavanAgreementFragment()
	}

	/**
	 * Holds the inflated views only while the fragment has a view; it is null before onViewCreated
	 * and after onDestroyView.
	 */
	private var binding: LorlavanAgreementBinding? = null
	private val layoutId = R.layout.lorlavan_agreement

	/**
	 * Koin resolves this view model lazily, on first use, and scopes it to this fragment.
	 */
	private val presenter by viewModel<LorlavanRegistrationViewModel>()

	override val layoutResource: Int get() = layoutId

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding = LorlavanAgreementBinding.bind(view)
		binding?.toolbar?.setNavigationOnClickListener { presenter.goBack() }
		binding?.prepareButton?.setOnClickListener { presenter.prepareAgreementPopUp() }
		binding?.supportLink?.setOnClickListener { presenter.openSupport() }

		// Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
		// are registered again when it is recreated.
		presenter.elements.getData().observe(viewLifecycleOwner, LiveDataObserver { elements ->
			elements?.let { showElements(it) }
		})

		binding?.submitButton?.setOnClickListener {
			// A null text becomes an empty string, so the view model always receives non-null
			// credentials.
			presenter.bindBindAccountWithLkk(
				login = binding?.loginInput?.text ?: "",
				password = binding?.emailInput?.text ?: ""
			)
		}

		// A dialog appears only when getContentIfNotHandled returns content; a null result shows
		// nothing.
		presenter.popUpAgreement.observe(viewLifecycleOwner, LiveDataObserver {
			it?.getContentIfNotHandled()?.let { showAgreementDialog(it) }
		})

		presenter.contentMessage.observe(viewLifecycleOwner, LiveDataObserver {
			it?.getContentIfNotHandled()?.let { showError(it) }
		})

		presenter.accountBound.observe(
			viewLifecycleOwner,
			LiveDataObserver { it?.getContentIfNotHandled()?.let { showFinalCongratulationDialog() } }
		)

		presenter.lorlavanSubmitted.observe(
			viewLifecycleOwner,
			LiveDataObserver { it?.getContentIfNotHandled()?.let { showCongratulationDialog() } }
		)

		// These four streams go through the shared observeState helper rather than local dialogs.
		observeState(presenter.bindErrors)
		observeState(presenter.registrationErrors)
		observeState(presenter.regUpdateResult)
		observeState(presenter.authErrors)
	}

	override fun onDestroyView() {
		// Dropping the binding here keeps no reference to views that no longer exist once the
		// fragment has lost its view.
		binding = null
		super.onDestroyView()
	}

	private fun showError(message: String) {
		showMessage(
			message = message,
			positive = getString(R.string.close) to {}
		)
	}

	private fun showElements(elements: List<Element>) {
		val loginInput = binding?.loginInput
		val checkImage = binding?.checkImage
		// Returns early if either view is missing, for example when elements arrive after the view
		// was torn down.
		if (checkImage == null || loginInput == null) return
		// The renderer gets a single ElementFields that pairs the login input with the check
		// image.
		ElementsRenderer.render(
			elements,
			listOf(
				ElementFields(loginInput, checkImage)
			)
		)
	}

	/**
	 * Shown after lorlavanSubmitted; confirming it moves on to authenticateWithLorlavan.
	 */
	private fun showCongratulationDialog() {
		val dialog = LorlavanCongratulationDialogFragment.newInstance(R.string.request_send_for_registration)
		dialog.setOnConfirmListener { presenter.authenticateWithLorlavan() }
		// The dialog is hosted in childFragmentManager, so its lifecycle follows this fragment.
		dialog.show(childFragmentManager, "LorlavanCongratulationDialogFragment")
	}

	/**
	 * The chosen subscription flag is forwarded to lorlavanRegUpdate; the agreement button calls
	 * updateVlContent.
	 */
	private fun showAgreementDialog(ui: PopUpAgreementUi) {
		val dialog = AgreementDialogFragment.newInstance(ui)
		dialog.setOnSubscriptionChanged { presenter.lorlavanRegUpdate(it) }
		dialog.setOnConfirmClick { presenter.updateVlContent() }
		dialog.show(childFragmentManager, "NoAccountCustomDialog")
	}

	/**
	 * Confirming this dialog calls navigateDelayed, which ends the flow after the account is
	 * bound.
	 */
	private fun showFinalCongratulationDialog() {
		val dialog = LorlavanCongratulationDialogFragment.newInstance(R.string.the_account_has_been_successfully_linked)
		dialog.setOnConfirmListener { presenter.navigateDelayed() }
		dialog.show(childFragmentManager, "LorlavanCongratulationDialogFragment")
	}
}
