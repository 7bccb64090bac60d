/*
 * Shows an account information screen built from collapsible blocks, filled from the presenter's
 * state streams. onViewReady binds the layout and wires the toolbar and refresh button.
 * onActivityCreated then subscribes to three state streams; each one fills the header and block
 * one, plus its own set of blocks: tariff, counters and privileges, or a contracts list with one
 * of two adapters. Each collapsible block pairs a header click listener, which toggles its content
 * container, with an arrow helper that reads the same container's visibility. The binding getter
 * throws until onViewReady has run, so every bind and toggle method depends on that call coming
 * first.
 */
package app.accountinfo.moe

import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.databinding.AccountInfoBinding
import account.info.AccountInfo
import account.info.AccountInfoNodes
import account.info.ContractsNodes
import account.info.CounterComInfo
import account.info.CounterUiNodes
import account.info.MesPrivilegesInfo
import account.info.MesTariffInfo
import app.ui.base.BaseMvpFragment
import app.account.counters.adapter.MoeContractsAdapter
import app.account.counters.adapter.TariffHistoryAdapter
import app.account.counters.adapter.TkoContractsAdapter
import app.ext.dpToPx
import app.ext.getFragmentDimenPx
import app.ext.hide
import androidx.core.view.isGone
import app.ext.isVisible
import app.ext.show
import app.core.live.loadInto
import app.navigation.bottom.IRefreshBottomView
import app.bills.view.field.UiFieldView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.common.UiNode
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesTariffHistoryItem
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoContractsInfo
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData

internal abstract class AccountInfoFragment : BaseMvpFragment() {

    /**
     * Null until onViewReady assigns it; the binding getter below turns any earlier access into an
     * IllegalStateException.
     */
    var viewBinding: AccountInfoBinding? = null

    /**
     * Non-null accessor used by every bind and toggle method; checkNotNull throws with the given
     * message if viewBinding is still null.
     */
    private val binding: AccountInfoBinding
        get() = checkNotNull(viewBinding) { "binding is not initialized" }

    /**
     * Resolved lazily by the Koin delegate on first access; all streams, LiveData and callbacks
     * below go through this one instance.
     */
    private val viewModel by viewModel<AccountInfoPresenter>()

    /**
     * The adapters are created once per fragment instance, so later emissions reuse them and only
     * replace their contents.
     */
    private val moeAdapter = MoeContractsAdapter()

    private val tkoAdapter = TkoContractsAdapter()

    private val tariffHistoryAdapter = TariffHistoryAdapter()

    /**
     * onViewReady binds AccountInfoBinding to the view built from this layout, so the binding's
     * view ids must exist in it.
     */
    override val layoutResource = R.layout.accountinfo_moe_layout

    override fun onViewReady() {
        viewBinding = AccountInfoBinding.bind(requireView())
        binding.accountInfoToolbar.setNavigationOnClickListener { viewModel.goBack() }
        binding.accountInfoRefresh.setOnClickListener { showReloadDialog() }
        // Nested scrolling is turned off for both lists, so they do not handle nested scroll
        // gestures themselves.
        binding.accountInfoBlockTwoRvView.isNestedScrollingEnabled = false
        binding.accountInfoBlockThreeRvView.isNestedScrollingEnabled = false
        // Block three gets its layout manager once here, while block two gets a new one on each
        // bind because it can hold either adapter.
        binding.accountInfoBlockThreeRvView.setLayoutManager(LinearLayoutManager(context))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading and error LiveData are observed with viewLifecycleOwner, so the observers are
        // removed when the view is destroyed; null values are skipped.
        viewModel.loadEvents.run {
            loading.observe(viewLifecycleOwner, LiveDataObserver { it?.let { isLoading -> showLoading(isLoading) } })
            errors.observe(viewLifecycleOwner, LiveDataObserver { it?.let { error -> showError(error) } })
        }
        // Each stream passes its state to bindHeader, which takes an AccountInfo, so all three
        // state types are accepted there; this stream fills the tariff, tariff history, counter,
        // counter com and privileges blocks.
        addDisposable(
            viewModel.serviceState
                .subscribe {
                    bindHeader(it)
                    bindBlockOne(it.accountUiNodes)
                    bindThreeBlock(it.mesTariffHistoryItems, it.tariffHistoryMetadata)
                    bindCounter(it.counterUiNodes)
                    bindCounterCom(it.counterComInfo)
                    bindPrivileges(it.mesPrivilegesInfo)
                    bindTariff(it.mesTariffInfo)
                }
        )
        // This stream fills the contracts block with the adapter that supports per-contract
        // drop-down updates.
        addDisposable(
            viewModel.contractsState
                .subscribe {
                    bindHeader(it)
                    bindBlockOne(it.accountInfoNodes)
                    bindTwoMoeBlock(it.contractsInfoNodes)
                }
        )
        // This stream fills the same contracts block through bindTwoTkoBlock, so whichever of the
        // two streams emits last sets the block's adapter.
        addDisposable(
            viewModel.screenState
                .subscribe {
                    bindHeader(it)
                    bindBlockOne(it.accountUiNodes)
                    bindTwoTkoBlock(it.contractsInfoNodes)
                }
        )
        // The value carried by data is ignored; any non-null emission only opens the close dialog.
        viewModel.updateEvents.run {
            loading.observe(viewLifecycleOwner, LiveDataObserver { it?.let { isLoading -> showLoading(isLoading) } })
            errors.observe(viewLifecycleOwner, LiveDataObserver { it?.let { error -> showError(error) } })
            data.observe(viewLifecycleOwner, LiveDataObserver {
                it?.let { showErrorDialog() }
            })
        }
        // The as? cast yields null when the hosting activity does not implement
        // IRefreshBottomView, and then the emission does nothing.
        addDisposable(
            viewModel.reloadSubject
                .subscribe {
                    (requireActivity() as? IRefreshBottomView)?.refreshBottomView()
                }
        )
        // Error events whose contentIfNotHandled is null are skipped; the others are passed to
        // showError.
        viewModel.getErrorEvents().observe(viewLifecycleOwner, LiveDataObserver {
            it?.contentIfNotHandled?.let { error -> showError(error) }
        })
    }

    private fun bindHeader(state: AccountInfo) {
        // The logo is loaded through the loadInto extension with DiskCacheStrategy.RESOURCE as the
        // Glide disk cache strategy.
        binding.accountInfoImgLogo.loadInto(state.accountIcon, diskCacheStrategy = DiskCacheStrategy.RESOURCE)
        binding.accountInfoTextAccount.text = state.formattedAccountNumber
    }

    /**
     * Does nothing when uiNodes is empty. Otherwise it clears and refills the container, so a
     * repeated emission replaces rows instead of appending them; the click listener captures
     * isNeedToShowTariff from this emission.
     */
    private fun bindTariff(state: MesTariffInfo) {
        if (state.uiNodes.isNotEmpty()) {
            binding.accountInfoBlockTariffLinearLayout.show()
            binding.accountInfoBlockTariffTitle.text = state.title ?: getString(R.string.account_info_tariff_title)
            binding.accountInfoBlockTariffExtra.show()
            binding.accountInfoBlockTariffExtra.removeAllViews()
            addUiNodes(state.uiNodes, binding.accountInfoBlockTariffExtra)
            val isNeedToShowTariff = state.tariffUiNodes.isNotEmpty()
            if (isNeedToShowTariff) {
                binding.accountInfoBlockTariffExtraTextHeader.show()
                binding.accountInfoBlockTariffExtraTariffHistory.show()
                binding.accountInfoBlockTariffExtraTextHeader.text =
                    state.tariffHeader ?: getString(R.string.account_info_tariff_history_title)
                binding.accountInfoBlockTariffExtraTariffHistory.removeAllViews()
                // The history rows pass 12 dp, converted to pixels, as sizePx; the other blocks
                // pass no size.
                addUiNodes(state.tariffUiNodes, binding.accountInfoBlockTariffExtraTariffHistory, 12.dpToPx())
            }
            // Runs after the extra container is shown, so the arrow starts at 0 degrees unless the
            // container was gone.
            updateTariffArrow()
            binding.accountInfoBlockTariffHeader.setOnClickListener {
                updateTariffVisibility(isNeedToShowTariff)
            }
        }
    }

    /**
     * The block is filled only when needToShow is true; when it is false, nothing in the block is
     * changed.
     */
    private fun bindCounterCom(state: CounterComInfo) {
        if (state.needToShow) {
            binding.accountInfoBlockCounterCom.show()
            binding.accountInfoBlockCounterComHeader.setOnClickListener { updateCounterComVisibility() }
            binding.accountInfoBlockCounterComTitle.text =
                state.title ?: getString(R.string.account_info_counter_com_title)
            binding.accountInfoBlockTwoCounterComExtraLinear.removeAllViews()
            addUiNodes(state.uiNodes, binding.accountInfoBlockTwoCounterComExtraLinear)
        }
    }

    /**
     * Unlike the other optional blocks, this one is filled and shown on every emission, even when
     * uiNodes is empty.
     */
    private fun bindCounter(state: CounterUiNodes) {
        binding.accountInfoBlockCounterExtra.removeAllViews()
        addUiNodes(state.uiNodes, binding.accountInfoBlockCounterExtra)
        binding.accountInfoBlockCounterTV.text = state.title ?: getString(R.string.account_info_counter_title)
        binding.accountInfoBlockCounterTV.show()
        binding.accountInfoBlockCounter.show()
        binding.accountInfoBlockCounterHeader.setOnClickListener { updateCounterVisibility() }
        updateCounterArrow()
    }

    /**
     * The title comes from the first metadata entry; it is null when metadata is null or its list
     * is empty. The adapter is attached before the items and metadata are handed to it.
     */
    private fun bindThreeBlock(items: List<MesTariffHistoryItem>, metadata: UiMetaData?) {
        if (items.isNotEmpty()) {
            binding.accountInfoBlockThree.show()
            binding.accountInfoBlockThreeTitle.text = metadata?.metaData?.firstOrNull()?.title
            binding.accountInfoBlockThreeRvView.adapter = tariffHistoryAdapter
            tariffHistoryAdapter.setItems(items)
            tariffHistoryAdapter.setUiMetaData(metadata)
            binding.accountInfoBlockThreeHeader.setOnClickListener { updateThreeVisibility() }
            updateThreeArrow()
        }
    }

    /**
     * uiNodes here is a list of groups. For example, three groups add three sets of rows with
     * dividers after groups 0 and 1, which makes two dividers.
     */
    private fun bindPrivileges(state: MesPrivilegesInfo?) {
        if (state != null && state.uiNodes.isNotEmpty()) {
            binding.accountInfoBlockPrivileges.show()
            binding.accountInfoBlockPrivilegesHeader.setOnClickListener { updatePrivilegesVisibility() }
            binding.accountInfoBlockPrivilegesTitle.text = state.title
            binding.accountInfoBlockPrivilegesExtra.removeAllViews()
            state.uiNodes.forEachIndexed { index, nodes ->
                addUiNodes(nodes, binding.accountInfoBlockPrivilegesExtra)
                // Divider between groups, none after the last one
                if (index < state.uiNodes.size - 1) {
                    // Inflated with the container as parent and attachToRoot false, so the view
                    // gets layout params from the container without being added. addView attaches
                    // it after its width is forced to MATCH_PARENT.
                    val dividerView =
                        layoutInflater.inflate(R.layout.empty_divider_dotted, binding.accountInfoBlockPrivilegesExtra, false)
                    dividerView.layoutParams.width = MATCH_PARENT
                    binding.accountInfoBlockPrivilegesExtra.addView(dividerView)
                }
            }
            updatePrivilegesArrow()
        }
    }

    /**
     * Same toggle pattern in every update*Visibility: a gone container is shown, a visible one is
     * hidden, and a container that matches neither check is left as it is; the arrow is then
     * synced to the result.
     */
    private fun updateOneVisibility() {
        when {
            binding.accountInfoBlockOneExtra.isGone -> binding.accountInfoBlockOneExtra.show()
            binding.accountInfoBlockOneExtra.isVisible -> binding.accountInfoBlockOneExtra.hide()
        }
        updateOneArrow()
    }

    private fun updateCounterVisibility() {
        when {
            binding.accountInfoBlockCounterExtra.isGone -> binding.accountInfoBlockCounterExtra.show()
            binding.accountInfoBlockCounterExtra.isVisible -> binding.accountInfoBlockCounterExtra.hide()
        }
        updateCounterArrow()
    }

    /**
     * The divider is the inverse of the list: it is hidden when the list expands and shown when
     * the list collapses.
     */
    private fun updateThreeVisibility() {
        when {
            binding.accountInfoBlockThreeRvView.isGone -> {
                binding.accountInfoBlockThreeRvView.show()
                binding.accountInfoBlockThreeDivider.root.hide()
            }
            binding.accountInfoBlockThreeRvView.isVisible -> {
                binding.accountInfoBlockThreeDivider.root.show()
                binding.accountInfoBlockThreeRvView.hide()
            }
        }
        updateThreeArrow()
    }

    private fun updatePrivilegesVisibility() {
        when {
            binding.accountInfoBlockPrivilegesExtra.isGone -> binding.accountInfoBlockPrivilegesExtra.show()
            binding.accountInfoBlockPrivilegesExtra.isVisible -> binding.accountInfoBlockPrivilegesExtra.hide()
        }
        updatePrivilegesArrow()
    }

    /**
     * The divider is changed only when the contracts list is visible, which happens only after a
     * bind with at least one contract.
     */
    private fun updateTwoVisibility() {
        when {
            binding.accountInfoBlockTwoExtra.isGone -> {
                binding.accountInfoBlockTwoExtra.show()
                if (binding.accountInfoBlockTwoRvView.isVisible) {
                    binding.accountInfoBlockTwoDivider.root.hide()
                }
            }
            binding.accountInfoBlockTwoExtra.isVisible -> {
                binding.accountInfoBlockTwoExtra.hide()
                if (binding.accountInfoBlockTwoRvView.isVisible) {
                    binding.accountInfoBlockTwoDivider.root.show()
                }
            }
        }
        updateTwoArrow()
    }

    private fun updateCounterComVisibility() {
        when {
            binding.accountInfoBlockTwoCounterComExtraLinear.isGone ->
                binding.accountInfoBlockTwoCounterComExtraLinear.show()
            binding.accountInfoBlockTwoCounterComExtraLinear.isVisible ->
                binding.accountInfoBlockTwoCounterComExtraLinear.hide()
        }
        updateCounterComArrow()
    }

    /**
     * The history header and list follow the extra container only when there is tariff history, so
     * an empty history stays hidden when the block expands.
     */
    private fun updateTariffVisibility(isNeedToShow: Boolean) {
        when {
            binding.accountInfoBlockTariffExtra.isGone -> {
                binding.accountInfoBlockTariffExtra.show()
                if (isNeedToShow) {
                    binding.accountInfoBlockTariffExtraTariffHistory.show()
                    binding.accountInfoBlockTariffExtraTextHeader.show()
                }
            }
            binding.accountInfoBlockTariffExtra.isVisible -> {
                binding.accountInfoBlockTariffExtra.hide()
                if (isNeedToShow) {
                    binding.accountInfoBlockTariffExtraTariffHistory.hide()
                    binding.accountInfoBlockTariffExtraTextHeader.hide()
                }
            }
        }
        updateTariffArrow()
    }

    /**
     * Arrow rule shared by all update*Arrow helpers: -90 degrees when the content is gone
     * (collapsed) and 0 degrees when it is visible (expanded).
     */
    private fun updateOneArrow() {
        when {
            binding.accountInfoBlockOneExtra.isGone -> binding.accountInfoBlockOneArrow.root.rotation = -90f
            binding.accountInfoBlockOneExtra.isVisible -> binding.accountInfoBlockOneArrow.root.rotation = 0f
        }
    }

    private fun updateCounterArrow() {
        when {
            binding.accountInfoBlockCounterExtra.isGone -> binding.accountInfoBlockCounterArrow.root.rotation = -90f
            binding.accountInfoBlockCounterExtra.isVisible -> binding.accountInfoBlockCounterArrow.root.rotation = 0f
        }
    }

    private fun updatePrivilegesArrow() {
        when {
            binding.accountInfoBlockPrivilegesExtra.isGone ->
                binding.accountInfoBlockPrivilegesArrow.root.rotation = -90f
            binding.accountInfoBlockPrivilegesExtra.isVisible ->
                binding.accountInfoBlockPrivilegesArrow.root.rotation = 0f
        }
    }

    private fun updateTariffArrow() {
        when {
            binding.accountInfoBlockTariffExtra.isGone -> binding.accountInfoBlockTariffArrow.root.rotation = -90f
            binding.accountInfoBlockTariffExtra.isVisible -> binding.accountInfoBlockTariffArrow.root.rotation = 0f
        }
    }

    /**
     * Keys off the RecyclerView itself, since block three's content is the list rather than a
     * separate container.
     */
    private fun updateThreeArrow() {
        when {
            binding.accountInfoBlockThreeRvView.isGone -> binding.accountInfoBlockThreeArrow.root.rotation = -90f
            binding.accountInfoBlockThreeRvView.isVisible -> binding.accountInfoBlockThreeArrow.root.rotation = 0f
        }
    }

    /**
     * Reads the counter com container, which has a TwoCounterCom prefix, but rotates the
     * CounterCom arrow.
     */
    private fun updateCounterComArrow() {
        when {
            binding.accountInfoBlockTwoCounterComExtraLinear.isGone ->
                binding.accountInfoBlockCounterComArrow.root.rotation = -90f
            binding.accountInfoBlockTwoCounterComExtraLinear.isVisible ->
                binding.accountInfoBlockCounterComArrow.root.rotation = 0f
        }
    }

    private fun updateTwoArrow() {
        when {
            binding.accountInfoBlockTwoExtra.isGone -> binding.accountInfoBlockTwoArrow.root.rotation = -90f
            binding.accountInfoBlockTwoExtra.isVisible -> binding.accountInfoBlockTwoArrow.root.rotation = 0f
        }
    }

    /**
     * Appends one UiFieldView per node, each full width with a size_8 top margin, and never clears
     * the container. Callers call removeAllViews first, and an empty list adds nothing; sizePx
     * defaults to null.
     */
    private fun addUiNodes(
        items: List<UiNode>,
        container: LinearLayout,
        sizePx: Int? = null
    ) {
        items.forEach {
            val view = UiFieldView(requireContext(), null, 0, sizePx)
            view.setTitleAndValue(it.title, it.value)
            val params = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            params.topMargin = getFragmentDimenPx(R.dimen.size_8)
            container.addView(view, params)
        }
    }

    /**
     * Always shown and refilled on every emission; the title falls back to the string resource
     * when state.title is null.
     */
    private fun bindBlockOne(state: AccountInfoNodes) {
        binding.accountInfoBlockOne.show()
        binding.accountInfoBlockOneTitle.text = state.title ?: getString(R.string.account_info_block_one_title)
        binding.accountInfoBlockOneExtra.removeAllViews()
        addUiNodes(state.uiNodes, binding.accountInfoBlockOneExtra)
        binding.accountInfoBlockOneHeader.setOnClickListener { updateOneVisibility() }
    }

    /**
     * Skipped when there are no contracts. The adapter's drop-down callback goes to the presenter,
     * and a single contract returned through contractsInfo is passed to updateContract.
     */
    private fun bindTwoMoeBlock(state: ContractsNodes<MoeContractsInfo>) {
        if (state.contracts.isNotEmpty()) {
            binding.accountInfoBlockTwoLinearLayout.show()
            binding.accountInfoBlockTwoRvView.show()
            binding.accountInfoBlockTwoTitle.text = state.title ?: getString(R.string.account_info_contracts_title)
            // A new layout manager is set on each bind because the same RecyclerView also hosts
            // the other contracts adapter.
            binding.accountInfoBlockTwoRvView.layoutManager = LinearLayoutManager(context)
            binding.accountInfoBlockTwoRvView.setHasFixedSize(true)
            binding.accountInfoBlockTwoRvView.adapter = moeAdapter
            moeAdapter.setOnDropDown(viewModel::onMoeContractDropDown)
            moeAdapter.setContracts(state.contracts)
            viewModel.contractsInfo.observe(viewLifecycleOwner, LiveDataObserver {
                it?.contentIfNotHandled?.let { info -> moeAdapter.updateContract(info) }
            })
            binding.accountInfoBlockTwoHeader.setOnClickListener { updateTwoVisibility() }
            updateTwoArrow()
        }
    }

    /**
     * Same shape as bindTwoMoeBlock, but without the drop-down wiring or setHasFixedSize, and the
     * contracts are set before the adapter is attached.
     */
    private fun bindTwoTkoBlock(state: ContractsNodes<TkoContractsInfo>) {
        if (state.contracts.isNotEmpty()) {
            binding.accountInfoBlockTwoLinearLayout.show()
            binding.accountInfoBlockTwoRvView.show()
            binding.accountInfoBlockTwoTitle.text = state.title ?: getString(R.string.account_info_contracts_title)
            tkoAdapter.setContracts(state.contracts)
            binding.accountInfoBlockTwoRvView.layoutManager = LinearLayoutManager(context)
            binding.accountInfoBlockTwoRvView.adapter = tkoAdapter
            binding.accountInfoBlockTwoHeader.setOnClickListener { updateTwoVisibility() }
            updateTwoArrow()
        }
    }

    /**
     * Two-button dialog: the positive action starts the reload through the presenter, and the
     * negative action does nothing.
     */
    private fun showReloadDialog() {
        showMessage(
            getString(R.string.account_info_refresh_title),
            getString(R.string.account_info_refresh_message),
            getString(R.string.account_info_refresh_positive) to { viewModel.subscribeReload() },
            getString(R.string.account_info_refresh_negative) to {}
        )
    }

    /**
     * A single button that closes the screen through goBackOnClose; it is opened by any non-null
     * updateEvents data.
     */
    private fun showErrorDialog() {
        showMessage(
            "",
            getString(R.string.account_info_close_message),
            getString(R.string.account_info_close_positive) to { viewModel.goBackOnClose() }
        )
    }
}
