/*
 * Shows one account's details in a tabbed pager. onViewCreated binds the layout, routes toolbar
 * navigation to the presenter, and observes the presenter's visibleReferences list. Each emission
 * sets referencesVisible from the entry matching the presenter account's kdProvider, then calls
 * showAccount, which builds a two-tab or three-tab pager from that flag. showAccountDetails, part
 * of AccountView, picks the icon and account-number text by provider code. The binding exists only
 * between onViewCreated and onDestroyView, and requireBinding throws outside that window.
 */
package ru.valledex.lkkcomu.view.balance_details_and_stats

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.balance.stats.AccountView
import app.shared.core.screens.balance.adapters.ThreeTabsAdapter
import app.shared.core.screens.balance.adapters.TwoTabsAdapter
import app.core.live.DateUtils
import app.resources.DrawableResources
import app.shared.core.LayoutIds
import app.resources.StringIds
import app.shared.core.databinding.BalanceDetailsBinding
import app.ui.base.BaseMvpFragment
import com.google.android.material.tabs.TabLayout
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.VisibleReferences
import ru.valledex.lkkcomu.presenter.balance_details_and_stats.BalanceDetailsAndStatsPresenter
import app.ui.base.KoinLocator

/**
 * Реализация интерфейса [AccountView]
 * Фрагмент содержащий информацию по счету аккаунта
 * Содержит ViewPager с вкладками
 * В зависимости от включенности настройки -
 * показывает или не показывает третью вкладку со справочниками
 * А так же в зависимости от типа аккаунта отображаются иконка и номер счета
 */
class DetailsAndStatsFragment: BaseMvpFragment(), AccountView {

    /**
     * Assigned through the presenters binder, which obtains the instance from providePresenter;
     * reading it before that throws.
     */
    @InjectPresenter
    lateinit var presenter: BalanceDetailsAndStatsPresenter

    /**
     * Null before onViewCreated and after onDestroyView, so the fragment keeps no reference to
     * views that were destroyed.
     */
    private var binding: BalanceDetailsBinding? = null

    /**
     * Stays false until an observed entry matches the account's provider. It is not reset when the
     * view is recreated, so a previous value carries over.
     */
    private var referencesVisible: Boolean = false

    /**
     * Throws IllegalStateException when used outside the view's lifetime, for example from a
     * callback that runs after onDestroyView.
     */
    private val requireBinding: BalanceDetailsBinding
        get() = this.binding ?: throw IllegalStateException("binding is not initialized")


    /**
     * Moxy reaches this through the binder's providePresenter, and the instance is resolved from
     * Koin instead of being constructed here.
     */
    @ProvidePresenter
    fun providePresenter(): BalanceDetailsAndStatsPresenter {
        return KoinLocator.resolve<BalanceDetailsAndStatsPresenter>(BalanceDetailsAndStatsPresenter::class.java)
    }

    companion object {
        /**
         * Takes no arguments; the account to show is read from the presenter.
         */
        fun createInstance() = DetailsAndStatsFragment()
    }

    /**
     * Ресурс разметки, составляющей view фрагмента
     *
     * @return Int
     */
    override val layoutResource = LayoutIds.balanceDetails

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must come first, because every requireBinding call below depends on it.
        binding = BalanceDetailsBinding.bind(requireView())
        // The ?. skips the listener when the binding has no toolbar.
        requireBinding.toolbar?.setNavigationOnClickListener { presenter.navigateBack() }

        // Using viewLifecycleOwner stops delivery after onDestroyView, so the callback never
        // reaches a cleared binding.
        presenter.visibleReferences.observe(viewLifecycleOwner,
            BaseMvpFragment.LiveDataObserver {
                // A null emission does nothing, and the tabs stay unbuilt.
                it?.let {
                    (it as List<VisibleReferences>).forEach { visibleReferences ->
                        if (visibleReferences.kdProvider == presenter.account.kdProvider) {
                            // If several entries share the provider, the last one wins. If none
                            // match, the flag keeps its earlier value.
                            this@DetailsAndStatsFragment.referencesVisible = visibleReferences.isVisibleReferences
                        }
                    }
                    // The pager adapter and tabs are rebuilt on every emission.
                    showAccount(presenter.account)
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Does nothing while detached, when context is null, or for a provider code not listed. Codes
     * 2 and 6 show the number as stored. The other codes pass it through
     * DateUtils.formatAccountNumber, and a null number leaves the previous text. Code 6 reuses the
     * iconKd1 drawable.
     */
    override fun showAccountDetails(account: Account) {
        context?.let { context ->
            with(requireBinding) {

                when (account.kdProvider) {
                    7 -> {
                        accountIcon?.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.iconKd7))
                        account.accountNumber?.let {
                            accountNumber?.text = DateUtils.formatAccountNumber(it) }
                    }

                    1 -> {
                        accountIcon?.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.iconKd1))
                        account.accountNumber?.let {
                            accountNumber?.text = DateUtils.formatAccountNumber(it) }
                    }

                    2 -> {
                        accountIcon?.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.iconKd2))
                        accountNumber?.text = account.accountNumber
                    }

                    12 -> {
                        accountIcon?.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.iconKd12))
                        account.accountNumber?.let {
                            accountNumber?.text = DateUtils.formatAccountNumber(it) }
                    }

                    5 -> {
                        accountIcon?.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.iconKd5))
                        account.accountNumber?.let {
                            accountNumber?.text = DateUtils.formatAccountNumber(it) }
                    }

                    13 -> {
                        accountIcon?.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.iconKd13))
                        account.accountNumber?.let {
                            accountNumber?.text = DateUtils.formatAccountNumber(it) }
                    }

                    6 -> {
                        accountIcon?.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.iconKd1))
                        accountNumber?.text = account.accountNumber
                    }

                    10 -> {
                        accountIcon?.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.iconKd10))
                        account.accountNumber?.let {
                            accountNumber?.text = DateUtils.formatAccountNumber(it) }
                    }

                    11 -> {
                        accountIcon?.setImageDrawable(ContextCompat.getDrawable(context, DrawableResources.iconKd11))
                        account.accountNumber?.let {
                            accountNumber?.text = DateUtils.formatAccountNumber(it) }
                    }

                }
            }
        }
    }

    /**
     * Отображаем детали счета в зависимости от включенной настройки показать справочники
     *
     * @param account Account
     */
    override fun showAccount(account: Account) {
        // Fixed mode is set before the adapter is attached, so the tabs share the width.
        requireBinding.tabLayout?.tabMode = TabLayout.MODE_FIXED

        // No tabs are built when the fragment has no activity.
        activity?.let {
            if (referencesVisible) {
                setupThreeTabs(account)
            } else {
                setupTwoTabs(account)
            }
        }
    }

    /**
     * Отображаем детали счета во вкладках с двумя отсеками
     *
     * @param account Account
     */
    private fun setupTwoTabs(account: Account) {
        requireBinding.viewPager?.adapter =
            TwoTabsAdapter(this@DetailsAndStatsFragment.childFragmentManager, requireContext(), account)
        // setupWithViewPager recreates the tabs from the adapter, so titles must be set after it.
        // getTabAt returns null when the adapter has fewer pages, and the ?. then skips the title.
        requireBinding.tabLayout?.setupWithViewPager(requireBinding.viewPager)
        requireBinding.tabLayout.getTabAt(0)?.text = getString(StringIds.firstTabTitle)
        requireBinding.tabLayout.getTabAt(1)?.text = getString(StringIds.secondTabTitle)
    }

    /**
     * Отображаем детали счета во вкладках с тремя отсеками, третий - справочники
     *
     * @param account Account
     */
    private fun setupThreeTabs(account: Account) {
        requireBinding.viewPager?.adapter =
            ThreeTabsAdapter(this@DetailsAndStatsFragment.childFragmentManager, requireContext(), account)
        // Same ordering as the two-tab case; index 2 only gets a title if ThreeTabsAdapter exposes
        // a third page.
        requireBinding.tabLayout?.setupWithViewPager(requireBinding.viewPager)
        requireBinding.tabLayout.getTabAt(0)?.text = getString(StringIds.firstTabTitle)
        requireBinding.tabLayout.getTabAt(1)?.text = getString(StringIds.secondTabTitle)
        requireBinding.tabLayout.getTabAt(2)?.text = getString(StringIds.referencesTabTitle)
    }
}
