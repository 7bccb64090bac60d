/*
 * Asks the user to confirm linking an account for a login passed in as an argument. The fragment
 * forwards button taps to LkkLoginViewModel, shows the login as formatted HTML, and opens a
 * congratulation dialog once connectSuccess emits. Error streams go through the shared
 * observeState helper.
 */
package app.lorlavan.fragment

import android.os.Bundle
import android.view.View
import app.R
import app.databinding.LorlavanLoginBinding
import app.lorlavan.fragment.dialog.LorlavanCongratulationDialogFragment
import app.ui.base.BaseMvpFragment
import app.lorlavan.profile.LkkLoginViewModel
import app.ext.getStringFormatted
import app.ext.toSpannedHtml
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LorlavanLoginFragment : BaseMvpFragment() {

	companion object {
		/**
		 * The login is stored under the key "arg_lkk_login", which the presenter reads when it is
		 * first created.
		 */
		fun newInstance(lkkLogin: String): LorlavanLoginFragment {
			val fragment = LorlavanLoginFragment()
			val args = Bundle()
			args.putString("arg_lkk_login", lkkLogin)
			fragment.arguments = args
			return fragment
		}
	}

	private var binding: LorlavanLoginBinding? = null
	private val layoutId = R.layout.lorlavan_login

	/**
	 * The login argument is passed to the view model as a Koin parameter; requireArguments throws
	 * if the fragment was built without newInstance.
	 */
	private val presenter by viewModel<LkkLoginViewModel>(parameters = {
		parametersOf(requireArguments().getString("arg_lkk_login"))
	})

	override val layoutResource: Int get() = layoutId

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding = LorlavanLoginBinding.bind(view)
		binding?.toolbar?.setNavigationOnClickListener { presenter.goBack() }
		// The support link cancels through onCancel rather than opening support.
		binding?.supportLink?.setOnClickListener { presenter.onCancel() }
		binding?.confirmButton?.setOnClickListener { presenter.connectAccount(binding?.loginInput?.text ?: "") }
		presenter.login.observe(
			viewLifecycleOwner,
			LiveDataObserver { login ->
				login?.let {
					// The login fills both placeholders of the format string, and the result is
					// rendered as HTML in messageText.
					val text = requireContext().getStringFormatted(
						R.string.form_of_the_address_lkk,
						it,
						it
					)
					binding?.messageText?.text = text.toSpannedHtml()
				}
			}
		)
		presenter.connectSuccess.observe(
			viewLifecycleOwner,
			LiveDataObserver { value ->
				value?.getContentIfNotHandled()?.let {
					showCongratulationDialog()
				}
			}
		)
		// Both error streams go to observeState instead of local dialogs.
		observeState(presenter.connectErrors)
		observeState(presenter.dismissErrors)
	}

	override fun onDestroyView() {
		binding = null
		super.onDestroyView()
	}

	private fun showCongratulationDialog() {
		val dialog = LorlavanCongratulationDialogFragment.newInstance(R.string.the_account_has_been_successfully_linked)
		// Confirming the dialog calls onDismissCongratulations on the view model.
		dialog.setOnConfirmListener { presenter.onDismissCongratulations() }
		dialog.show(childFragmentManager, "LorlavanCongratulationDialogFragment")
	}
}
