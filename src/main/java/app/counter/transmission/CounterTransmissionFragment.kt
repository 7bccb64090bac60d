/*
 * Shows a screen for submitting meter readings, binding a view model's live data to one
 * RecyclerView, a send button, an account header and a torch toggle. onViewCreated binds the views
 * first, then sets the listeners, then starts observing, so every observer can rely on binding.
 * Result streams from the view model choose which adapter goes into the list and which dialog
 * appears. Dialog buttons call back into the view model to retry transmission with flags or to
 * route on. Torch state lives in a TorchManager created in onCreate and carried across recreation
 * through the instance-state bundle.
 */
package app.counter.transmission

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.counter.ConfirmResult
import app.counter.LimitReachedResult
import app.counter.MesSuccessResult
import app.counter.MoeTransmitState
import app.counter.ToastResult
import app.core.live.loadInto
import app.ext.getFragmentString
import app.ext.show
import app.ui.base.BaseMvpFragment
import app.resources.CounterTransmissionBinding
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ru.valledex.lkkcomu.domain.entity.counter.CounterPropertiesEntity
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter
import ru.valledex.lkkcomu.utils.TorchManager
import ru.valledex.lkkcomu.view.ranking.RankDialogFragment

class CounterTransmissionFragment : BaseMvpFragment() {

    override val layoutResource = R.layout.fragment_counter_transmission

    /**
     * Created on first use without locking; ViewModelOwner.from(this) scopes it to this fragment.
     */
    private val viewModel: TransmitReadingsPresenter by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<TransmitReadingsPresenter>(null, { ViewModelOwner.from(this) }, null)
    }

    /**
     * Set in onCreate, which runs before onSaveInstanceState and onViewCreated read it; touching
     * it earlier throws.
     */
    private lateinit var torchManager: TorchManager

    /**
     * Non-null only between setupViews and onDestroyView, so the view tree is not held while the
     * view is gone.
     */
    private var _binding: CounterTransmissionBinding? = null

    /**
     * requireNotNull throws IllegalArgumentException if read outside that window.
     */
    private val binding get() = requireNotNull(_binding)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        torchManager = TorchManager(requireContext(), this)
        // The bundle is non-null only when the fragment is recreated, so a fresh fragment keeps
        // TorchManager's initial state.
        savedInstanceState?.let {
            torchManager.restoreState(it)
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards every result; the helper itself filters by its own request code.
        onCameraPermissionResult(requestCode, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        torchManager.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        setupListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        val flashlightImage = binding.counterTransmissionFlashlightImage
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed; a
        // null torch state leaves the icon's selected state unchanged.
        torchManager.getTorchState().observe(viewLifecycleOwner) { isEnabled ->
            isEnabled?.also {
                flashlightImage.isSelected = it
            }
        }

        viewModel.resultSignal.observeState { result ->
            binding.counterTransmissionLogo.loadInto(result.accountIcon)
            binding.counterTransmissionAccountNumber.text = result.formattedAccountNumber
            binding.counterTransmissionAccountNumber.contentDescription =
                getFragmentString(R.string.account_number_description) + result.formattedAccountNumber
        }

        viewModel.mesCounterEvents.observe(viewLifecycleOwner) { counterEvent ->
            if (counterEvent != null) {
                // getContentIfNotHandled returns the payload only the first time. On a
                // re-delivery, for example after the view is recreated, it yields null, so the
                // fallback rebinds from the stored counterProperties, but only for MES accounts.
                counterEvent.getContentIfNotHandled()?.let {
                    bindCounters(it)
                } ?: run {
                    // Событие уже обработано — берём сохранённые счётчики
                    if (viewModel.isMesAccount()) {
                        viewModel.counterProperties?.let {
                            bindCounters(it)
                        }
                    }
                }
            }
        }

        viewModel.moeCounterEvents.observe(viewLifecycleOwner) { counterEvent ->
            if (counterEvent != null) {
                // peekContent reads without consuming, so MOE counters are rebound on every
                // delivery, including re-observation after view recreation.
                bindMoeCounters(counterEvent.peekContent().counters)
            }
        }

        viewModel.transmitSuccessEvents.observe(viewLifecycleOwner) { successEvent ->
            if (successEvent != null && successEvent.getContentIfNotHandled() != null) {
                showRankingDialog()
            }
        }
        viewModel.getSendAvailability().observe(viewLifecycleOwner) { sendAvailability ->
            if (sendAvailability != null) {
                setButtonEnabled(sendAvailability)
            }
        }
        viewModel.messageEvents2.observe(viewLifecycleOwner) { messageEvents2 ->
            if (messageEvents2 != null && messageEvents2.getContentIfNotHandled() != null) {
                // Each new message event switches the torch off through applyTorch(false).
                torchManager.applyTorch(false)
            }
        }
        // Each result is consumed once; a handled or unrecognised result falls through to the
        // empty else. On error, an ApiException code string is parsed as Int, for example "401"
        // gives 401, while a non-numeric code or any other exception gives 0.
        viewModel.transmitResults.observeStateWrapped(
            stateConsumer = { result ->
                when (val stateValue = result.getContentIfNotHandled()) {
                    is LimitReachedResult -> {
                        showLimitReachedDialog(stateValue.limit)
                    }

                    is ToastResult -> {
                        showToast(stateValue.message)
                    }

                    is ConfirmResult -> {
                        showConfirmDialog(stateValue.message)
                    }

                    is MoeTransmitState -> {
                        viewModel.logMoeTransmitEvent()
                        showErrorDialog(stateValue.message)
                    }

                    is MesSuccessResult -> {
                        viewModel.logMesTransmitEvent()
                        // The list is redrawn from the stored properties before the retry dialog
                        // appears.
                        viewModel.counterProperties?.let {
                            bindCounters(it)
                        }
                        showRetryDialog(stateValue.message)
                    }

                    else -> {}
                }
            },
            hideProgress = { progressEvent ->
                showProgress(progressEvent.peekContent())
            },
            handleError = { errorEvent ->
                val error = errorEvent.peekContent()
                val code = (error as? ApiException)?.code?.toIntOrNull() ?: 0
                viewModel.showDialogMessage(error.message.toString(), code)
            }
        )
        // Updates the shared adapter in place and then redraws every row.
        viewModel.sectionElements.observeState { element ->
            viewModel.sectionCache.setElement(element)
            viewModel.sectionCache.notifyDataSetChanged()
        }
    }

    private fun setupViews(view: View) {
        _binding = CounterTransmissionBinding.bind(view)
        // The list does not start nested scrolling of its own.
        binding.counterTransmissionRecyclerView.isNestedScrollingEnabled = false
        // The RecyclerView takes focus only when none of its rows wants it, so inputs inside rows
        // can be focused.
        binding.counterTransmissionRecyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        binding.counterTransmissionRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Driven by the getSendAvailability observer.
     */
    fun setButtonEnabled(z: Boolean) {
        binding.counterTransmissionButton.isEnabled = z
    }

    private fun setupListeners() {
        binding.apply {
            counterTransmissionToolbar.setNavigationOnClickListener { viewModel.goBack() }
            // The flashlight button goes through the permission helper rather than straight to the
            // torch.
            counterTransmissionFlashlightButton.setOnClickListener { requestCameraPermission() }
        }
    }

    fun showLimitReachedDialog(limit: Int) {
        showMessageDialog(
            title = getString(R.string.counter_transmission_title),
            message = getString(R.string.limit_exceeded_message, limit),
            positiveButton = getString(R.string.limit_exceeded_send) to {
                // Send retries MOE transmission with withCounters = true; cancel does nothing.
                viewModel.transmitMoe(withCounters = true)
            },
            negativeButton = getString(R.string.limit_exceeded_cancel) to {}
        )
    }

    fun showConfirmDialog(message: String) {
        showMessageDialog(
            title = getString(R.string.counter_transmission_title),
            message = message,
            positiveButton = getString(R.string.confirm_send) to {
                // Confirming retries MOE transmission with highCost = true.
                viewModel.transmitMoe(highCost = true)
            },
            negativeButton = getString(R.string.confirm_cancel) to {}
        )
    }

    fun bindCounters(dataEntity: CounterPropertiesEntity<MesCounter>) {
        val counters = dataEntity.counters

        // Both adapters are held by the view model, so they outlive this view. Passing true to
        // swapAdapter also removes and recycles the item views of the adapter being replaced.
        viewModel.sectionCache.setCallback(viewModel)
        viewModel.sectionCache.setItems(counters, false)
        binding.counterTransmissionRecyclerView.show()
        binding.counterTransmissionRecyclerView.swapAdapter(viewModel.sectionCache, true)
    }

    fun showRetryDialog(message: String) {
        showMessageDialog(
            title = getString(R.string.counter_transmission_title),
            message = message,
            positiveButton = getString(R.string.ok) to {
                viewModel.checkRankingAndRoute()
            }
        )
    }

    fun bindMoeCounters(counters: List<MoeCountersInfo>) {
        viewModel.moeCountersAdapter.setCallback(viewModel)
        viewModel.moeCountersAdapter.setItems(counters, false)
        binding.counterTransmissionRecyclerView.show()
        binding.counterTransmissionRecyclerView.swapAdapter(viewModel.moeCountersAdapter, true)
        // Only the MOE path reveals the send button and wires it to loadQueue; the MES path leaves
        // the button as it was.
        binding.counterTransmissionButton.show()
        binding.counterTransmissionButton.setOnClickListener { viewModel.loadQueue() }
    }

    override fun showErrorDialog(message: String) {
        showMessageDialog(
            title = getString(R.string.counter_transmission_title),
            message = message,
            positiveButton = getString(R.string.ok) to {
                viewModel.checkRankingAndRoute()
            }
        )
    }

    fun showRankingDialog() {
        // Shown through the child fragment manager under the tag "ranking", so it follows this
        // fragment's lifecycle.
        RankDialogFragment().show(childFragmentManager, "ranking")
    }

    fun disableTorch() {
        // Calls applyTorch with its default argument; reached from both branches of the camera
        // permission helper.
        torchManager.applyTorch()
    }

    companion object {
        fun create() = CounterTransmissionFragment()
    }
}
