package app.pager2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui.Router
import app.ui.base.KoinLocator
import account.viewmodel.ServiceSource
import androidx.fragment.app.FragmentPagerAdapter

class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Replacing this list changes the count from getCount(); getItem() indexes it directly, so positions must
     * stay below items.size.
     */
    var items: List<ServiceSource> = listOf()

    val router: Router by KoinLocator.resolveLazy(Router::class.java)

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(i: Int): Fragment {
        val source = items[i]
        // This when has no else branch, so every ServiceSource subtype needs its own case here.
        return when (source) {
            is ServiceSource.AccountSource -> {
                // Removed accounts get a separate fragment instead of the normal account page.
                if (source.account.isAccountRemoved()) {
                    router.removedAccountFragment(source.account)
                } else {
                    router.accountFragment(source.account)
                }
            }
            is ServiceSource.ContractSource -> {
                router.contractFragment(source.contract)
            }
        }
    }

    override fun getItemPosition(any: Any): Int {
        // POSITION_NONE: pages are recreated whenever the data set changes
        return -2
    }
}
