/*
 * Feeds the accounts screen's pager from a list of service sources. setItems stores the list in
 * the base adapter and redraws it. getItem builds a new page for each position: an account page
 * from the account number and provider, or a contract details page from the contract.
 */
package app.ui.screen.accounts.overview.pager

import account.overview.AccountPageFragment
import account.viewmodel.ServiceSource
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.contract.details.ContractDetailsFragment
import app.presentation.screen.accounts.pager.item.AccountsFragmentPagerAdapter

/**
 * Pages of the accounts screen: an account page for each account, a contract page for each contract.
 */
class AccountsPagerAdapter(fragmentManager: FragmentManager) : AccountsFragmentPagerAdapter(fragmentManager) {

    /**
     * Java callers see this method as setSources.
     */
    @JvmName("setSources")
    fun setItems(newItems: List<ServiceSource>) {
        items = newItems
        notifyDataSetChanged()
    }

    /**
     * A missing account number is passed on as an empty string.
     */
    override fun getItem(position: Int): Fragment =
        when (val item = items[position] as ServiceSource) {
            is ServiceSource.AccountSource ->
                AccountPageFragment.newInstance(item.account.accountNumber.orEmpty(), item.account.kdProvider)
            is ServiceSource.ContractSource -> ContractDetailsFragment.newInstance(item.contract)
        }
}
