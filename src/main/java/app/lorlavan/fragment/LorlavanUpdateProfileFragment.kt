/*
 * Shows the fields where the Lorlavan profile differs from the account and sends the user's choice
 * to LorlavanUpdateViewModel. The arguments carry the differing parameters and whether the screen
 * was opened from the profile. The view model receives them through Koin, exposes the parameters
 * and the finished update as LiveData, and reports errors of both choices as observed state. After
 * the update is done, the fragment asks the view model to go back.
 */
package app.lorlavan.fragment

import android.os.Bundle
import android.view.View
import app.R
import app.databinding.LorlavanUpdateBinding
import app.lorlavan.profile.LorlavanUpdateViewModel
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.VlParam

/**
 * The Lorlavan profile holds other data than the account: lists the differing fields and lets the
 * user take them into the account or keep the account's data.
 */
class LorlavanUpdateProfileFragment : BaseMvpFragment() {

	companion object {
		private const val ARG_VL_PARAMS = "arg_vl_params"
		private const val ARG_FROM_PROFILE = "arg_from_profile"

		/**
		 * Copies into an ArrayList because Bundle.putSerializable needs a Serializable, which a
		 * List isn't declared to be.
		 */
		fun newInstance(vlParams: List<VlParam>, isFromProfile: Boolean) = LorlavanUpdateProfileFragment().apply {
			arguments = Bundle().also {
				it.putSerializable(ARG_VL_PARAMS, ArrayList(vlParams))
				it.putBoolean(ARG_FROM_PROFILE, isFromProfile)
			}
		}
	}

	private var binding: LorlavanUpdateBinding? = null

	/**
	 * The lambda runs when the view model is first read, so the arguments must be set by then, as
	 * newInstance does.
	 */
	@Suppress("UNCHECKED_CAST", "DEPRECATION")
	private val presenter by viewModel<LorlavanUpdateViewModel>(parameters = {
		parametersOf(
			requireArguments().getSerializable(ARG_VL_PARAMS) as List<VlParam>,
			requireArguments().getBoolean(ARG_FROM_PROFILE)
		)
	})

	override val layoutResource: Int get() = R.layout.lorlavan_update

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding = LorlavanUpdateBinding.bind(view)
		// Toolbar back is treated like declining the update: it runs the no-update check, not a
		// plain pop.
		binding?.toolbar?.setNavigationOnClickListener { presenter.checkLorlavanNoUpdate() }
		binding?.updateButton?.setOnClickListener { presenter.lorlavanUpdate() }
		binding?.noUpdateButton?.setOnClickListener { presenter.checkNoUpdate() }

		// One line per parameter as name, colon, value: a parameter with nmParam A and nmValue B
		// gives the line A: B. Null names or values print empty, and a null list prints nothing.
		presenter.vlParams.observe(viewLifecycleOwner, LiveDataObserver { params ->
			binding?.paramsText?.text = params.orEmpty().joinToString("\n") { "${it.nmParam.orEmpty()}: ${it.nmValue.orEmpty()}" }
		})
		presenter.updateDone.observe(viewLifecycleOwner, LiveDataObserver {
			// The event is taken once, so a reattached observer does not trigger a second delayed
			// back.
			it?.getContentIfNotHandled()?.let { presenter.delayedBack() }
		})
		observeState(presenter.updateErrors)
		observeState(presenter.noUpdateErrors)
	}

	override fun onDestroyView() {
		// The binding holds views that are destroyed here, while the fragment itself may live on.
		binding = null
		super.onDestroyView()
	}
}
