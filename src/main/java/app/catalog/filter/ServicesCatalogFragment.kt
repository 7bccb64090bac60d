/*
 * Drives the services catalog filter screen. It fills the account, provider and region spinners
 * from a CatalogFilterViewModel supplied by a subclass, and passes the user's choices back to it.
 * onViewReady creates the binding, starts loading and observes the view model's LiveData.
 * onActivityCreated then attaches adapters, selection listeners and position observers, and it
 * needs the binding to exist already. The binding is released in onDestroyView, and the view
 * model's disposables are cleared in onStop.
 */
package app.catalog.filter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.R
import app.core.live.UserSelectionListener
import app.databinding.ServicesCatalogBinding
import app.ext.lazyNone
import app.ext.replaceFlatAbbrev
import app.ext.setVisible
import app.filter.services.ClearableSubscriptions
import app.ui.base.BaseMvpFragment
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.Provider
import ru.valledex.lkkcomu.domain.entity.catalog.Region
import ru.valledex.lkkcomu.view.ranking.RankDialogFragment

abstract class ServicesCatalogFragment :
    BaseMvpFragment(),
    ClearableSubscriptions {

    /**
     * Returned by layoutResource, so assigning another id changes the layout that property
     * reports.
     */
    var layoutId: Int = R.layout.services_catalog

    private var viewBinding: ServicesCatalogBinding? = null

    /**
     * Throws if read before onViewReady sets viewBinding or after onDestroyView clears it.
     */
    private val binding get() = viewBinding ?: throw IllegalStateException("binding is not initialized")

    /**
     * A single dialog instance is kept for the fragment and reused by showRankingDialog.
     */
    private val rankDialog by lazy { RankDialogFragment() }

    private val accountAdapter by lazyNone {
        AccountSpinnerAdapter(requireContext(), R.layout.spinner_list_1)
    }

    private val providerAdapter by lazyNone {
        ArrayAdapter<String>(requireContext(), R.layout.spinner_list_1)
    }

    abstract fun provideViewModel(): CatalogFilterViewModel

    /**
     * Calls provideViewModel on every access, so the subclass decides whether the same instance
     * comes back each time.
     */
    val viewModel: CatalogFilterViewModel get() = provideViewModel()

    override val layoutResource get() = layoutId

    override fun onViewReady() {
        viewBinding = ServicesCatalogBinding.bind(requireView())
        // Loading starts before the observers below are attached. LiveData still hands the latest
        // value to observers that subscribe later.
        viewModel.loadData()

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.isNestedScrollingEnabled = false

        viewModel.accounts.observe(viewLifecycleOwner, LiveDataObserver(::updateAccounts))
        viewModel.providers.observe(viewLifecycleOwner, LiveDataObserver(::updateProviders))
        viewModel.regions.observe(viewLifecycleOwner, LiveDataObserver(::updateRegions))
        viewModel.indexes.observe(viewLifecycleOwner, LiveDataObserver { binding.titleView.setText(it) })
        viewModel.loading.observe(viewLifecycleOwner, LiveDataObserver(::setLoading))
        // When parameters are required, the region title and spinner are hidden, and the change is
        // animated within contentLayout.
        viewModel.lsParamsRequired.observe(viewLifecycleOwner, LiveDataObserver { required ->
            TransitionManager.beginDelayedTransition(binding.contentLayout, AutoTransition())
            binding.servicesCatalogRegionTitle.setVisible(!required)
            binding.servicesCatalogRegion.setVisible(!required)
        })

        viewModel.reloadEvents.observe(viewLifecycleOwner, LiveDataObserver { event ->
            // показываем диалог оценки, если событие ещё не обработано
            event?.getContentIfNotHandled()?.let { showRankingDialog() }
        })
    }

    private fun showRankingDialog() {
        // Keeps the same dialog fragment from being added a second time while it is still
        // attached, which FragmentManager would refuse.
        if (!rankDialog.isVisible && !rankDialog.isAdded) {
            rankDialog.show(childFragmentManager, "ranking")
        }
    }

    private fun setLoading(loading: Boolean) {
        val visibility = if (loading) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.progress.visibility = visibility
    }

    private fun selectAccount(accountNumber: String?) {
        viewModel.onAccountChanged(accountNumber)
    }

    private fun setQuery(query: String?) {
        // A null provider name reaches the view model as an empty string.
        viewModel.selectProviderByName(query.orEmpty())
    }

    private fun updateProviders(providers: List<Provider>) {
        val providerNames = providers.map(Provider::toString)
        providerAdapter.clear()
        providerAdapter.addAll(providerNames)
        // With the lock on, the row is visible only for zero or one names. Without the lock, it is
        // visible only when at least one name exists. For example, three providers are hidden when
        // locked and shown otherwise.
        val visible = if (viewModel.isSelectionLocked) providerNames.size <= 1 else providerNames.size >= 1
        binding.servicesCatalogProvider.setVisible(visible)
        binding.servicesCatalogProviderTitle.setVisible(visible)
    }

    private fun updateAccounts(accounts: List<CatalogAccount>) {
        accountAdapter.clear()
        accountAdapter.addAll(accounts)
        // A single account with kdProvider equal to 1 is enough to swap the root layout for the
        // link view.
        val isLink = accounts.any { it.kdProvider == 1L }
        binding.rootLayout.setVisible(!isLink)
        binding.linkView.setVisible(isLink)
    }

    private fun updateRegions(regions: List<Region>) {
        // Builds a fresh adapter on each emission, with a fixed extra entry at position 0 ahead of
        // the region titles.
        binding.servicesCatalogRegion.adapter = ArrayAdapter<String>(
            requireContext(), R.layout.spinner_list_1,
            mutableListOf("\u0412\u0441\u0435").apply {
                addAll(regions.map { it.title })
            }
        )
        binding.servicesCatalogRegion.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 clears the region filter. Other positions are shifted by one against
                // the list captured with this emission, so with two regions, position 2 selects
                // regions[1].id.
                if (position == 0) {
                    viewModel.selectRegion(null)
                } else {
                    viewModel.selectRegion(regions[position - 1].id)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Relies on onViewReady having already run. Otherwise the binding getter throws.
        binding.servicesCatalogAccountNumbers.adapter = accountAdapter
        binding.servicesCatalogProvider.adapter = providerAdapter

        val accountSelection = UserSelectionListener(binding.servicesCatalogAccountNumbers)
        val providerSelection = UserSelectionListener(binding.servicesCatalogProvider)
        // Each position is resolved back through its adapter, giving the account number or the
        // provider name. A missing item yields null.
        accountSelection.listener = { position ->
            selectAccount(accountAdapter.getItem(position)?.number)
        }

        providerSelection.listener = { position ->
            setQuery(providerAdapter.getItem(position))
        }

        viewModel.positions.observe(
            viewLifecycleOwner,
            LiveDataObserver {
                // Both spinners are repositioned from one PayloadSelection, the account spinner
                // first.
                binding.servicesCatalogAccountNumbers.setSelection(it.accountsSelection)
                binding.servicesCatalogProvider.setSelection(it.providersSelection)
            }
        )
        viewModel.accountIndexEvents.observe(
            viewLifecycleOwner,
            LiveDataObserver {
                binding.paramsSpinner.setSelection(it)
            }
        )
    }

    override fun onStop() {
        super.onStop()
        // Drops the view model's active subscriptions whenever the fragment stops.
        viewModel.clearDisposables()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun clearSubscriptions() {
        // Here clearing subscriptions means asking the view model to load its data again.
        viewModel.loadData()
    }

    /**
     * Declared inner so it can reach the fragment's binding from getView.
     */
    inner class AccountSpinnerAdapter(context: Context, resource: Int) : ArrayAdapter<CatalogAccount>(context, resource) {

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getDropDownView(position, convertView, parent) as AppCompatTextView

            // The accessibility description is the row's displayed text after replaceFlatAbbrev.
            view.contentDescription = view.text.toString().replaceFlatAbbrev(context)

            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The description goes on the account spinner itself, taken from the selected item's
            // address rather than from the row view.
            binding.servicesCatalogAccountNumbers.contentDescription = getItem(position)?.nmAddress.toString().replaceFlatAbbrev(context)
            return super.getView(position, convertView, parent)
        }
    }
}
