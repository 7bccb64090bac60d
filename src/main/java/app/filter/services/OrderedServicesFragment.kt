/*
 * Abstract screen that lists ordered services filtered by account, provider and period; subclasses
 * supply the presenter and the multi-provider flag. onViewReady binds the view and asks the
 * presenter to load. It then observes the presenter's LiveData to fill both spinners and to set
 * the title, selection indices and loading indicator, and wires spinner selections back into
 * presenter calls. AccountSpinnerAdapter reads binding from this fragment, so binding must exist
 * before the spinner draws. onStop tells the presenter to clear its subscriptions.
 */
package app.filter.services

import android.view.View
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources.R
import app.resources.databinding.FragmentOrderedServicesBinding
import app.ui.base.BaseMvpFragment
import app.ext.ViewUtils
import app.ext.lazyNone
import app.core.live.UserSelectionListener
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.Provider

abstract class OrderedServicesFragment : BaseMvpFragment(), Refreshable {

    abstract fun getViewModel(): FilteredServicesPresenter

    /**
     * Set in onViewReady; the binding getter throws if read before then, which covers the adapter
     * and every observer below.
     */
    private var _binding: FragmentOrderedServicesBinding? = null
    internal val binding: FragmentOrderedServicesBinding
        get() = checkNotNull(_binding) { "binding is not initialized" }
    override val layoutResource: Int = R.layout.fragment_ordered_services
    /**
     * Created on first access, so requireContext runs only once the fragment is attached; both
     * adapters start empty and are filled by the update methods.
     */
    private val accountAdapter by lazyNone { AccountSpinnerAdapter(this, requireContext(), R.layout.item_spinner) }
    private val providerAdapter by lazyNone { ArrayAdapter<String>(requireContext(), R.layout.item_spinner) }

    override fun refresh() {
        getViewModel().refreshIfLoaded()
    }

    override fun onViewReady() {
        // Must come first, because every later step and the account adapter reach views through
        // binding.
        _binding = FragmentOrderedServicesBinding.bind(requireView())
        getViewModel().loadData()
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.isNestedScrollingEnabled = false
        getViewModel().periodIndexLiveData.observe(viewLifecycleOwner) { value: Int? ->
            if (value != null) {
                // The observed value is passed to setText as a string resource id, not shown as a
                // number.
                binding.titleView.setText(value)
            }
        }
        getViewModel().providersLiveData.observe(viewLifecycleOwner) { providers: List<Provider>? ->
            if (providers != null) {
                updateProviders(providers)
            }
        }
        getViewModel().accountsLiveData.observe(viewLifecycleOwner) { accounts: List<CatalogAccount>? ->
            if (accounts != null) {
                updateAccounts(accounts)
            }
        }
        val accountListener = UserSelectionListener(binding.accountsSpinner)
        val organizationListener = UserSelectionListener(binding.organizationsSpinner)
        val periodListener = UserSelectionListener(binding.timePeriodSpinner)
        binding.organizationsSpinner.adapter = providerAdapter
        binding.accountsSpinner.adapter = accountAdapter
        // A missing item leads to changeAccountNumber(null), since the number is read through a
        // safe call.
        accountListener.listener = { selectedPosition: Int ->
            val account = accountAdapter.getItem(selectedPosition)
            getViewModel().changeAccountNumber(account?.number)
        }
        organizationListener.listener = { position: Int ->
            val provider = binding.organizationsSpinner.selectedItem as String
            getViewModel().selectProvider(provider)
        }
        periodListener.listener = { position: Int ->
            getViewModel().selectPeriod(position)
        }
        getViewModel().accountIndexLiveData.observe(viewLifecycleOwner) { index: Int? ->
            if (index != null) {
                binding.accountsSpinner.setSelection(index)
            }
        }
        getViewModel().providerIndexLiveData.observe(viewLifecycleOwner) { index: Int? ->
            if (index != null) {
                binding.organizationsSpinner.setSelection(index)
            }
        }
        getViewModel().loadingLiveData.observe(viewLifecycleOwner) { loading: Boolean? ->
            if (loading != null) {
                setSectionVisible(loading)
            }
        }
        getViewModel().accountNumberLiveData.observe(viewLifecycleOwner) { accountNumber: String? ->
            if (accountNumber != null) {
                // Any non-null account number is passed on to the error dialog.
                showErrorDialog(accountNumber)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        getViewModel().clearSubscriptions()
    }

    private fun setSectionVisible(isVisible: Boolean) {
        binding.loadingView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    abstract val isMultiProvider: Boolean
    private fun updateAccounts(accounts: List<CatalogAccount>) {
        accountAdapter.clear()
        accountAdapter.addAll(accounts)
        // True when any account has kdProvider 1. For example, accounts with providers 2 and 1
        // give true, which hides rootLayout and shows linkView; an empty list keeps rootLayout
        // shown.
        val flatDeleted = if (accounts.isNotEmpty()) accounts.any { it.kdProvider == 1L } else false
        ViewUtils.setVisible(binding.rootLayout, !flatDeleted)
        ViewUtils.setVisible(binding.linkView, flatDeleted)
    }

    private fun updateProviders(providers: List<Provider>) {
        val providersList = ArrayList<String>()
        providersList.addAll(providers.map { it.toString() })
        providerAdapter.clear()
        providerAdapter.addAll(providersList)
        // When multi-provider, the spinner shows with 2 or more providers and hides with 0 or 1.
        // Otherwise it shows only when the list is empty.
        val showSpinner = if (isMultiProvider) {
            providersList.size > 1
        } else {
            providersList.size < 1
        }
        // The title and the spinner share one visibility, so they always appear together.
        ViewUtils.setVisible(binding.organizationsSpinner, showSpinner)
        ViewUtils.setVisible(binding.organizationsTitle, showSpinner)
    }
}
