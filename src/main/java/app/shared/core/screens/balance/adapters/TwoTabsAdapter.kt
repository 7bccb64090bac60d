package app.shared.core.screens.balance.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.resources.StringIds
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.view.balance_details_and_stats.BalanceDetailsFragment
import ru.valledex.lkkcomu.view.balance_details_and_stats.BalanceStatsFragment

/**
 * The balance screen's tabs: the breakdown of the balance and the statistics. The fragments read
 * the account from the repository, so [account] is not passed on.
 */
open class TwoTabsAdapter(
    fm: FragmentManager,
    private val context: Context,
    val account: Account
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> BalanceDetailsFragment.createFragment()
        else -> BalanceStatsFragment()
    }

    /**
     * A page kept with the screen while it was in the back stack is found again by its tag; when
     * its view was dropped from the pager (a second adapter set on the new view removes the
     * views), it is put back.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { page ->
            (page as Fragment).view?.takeIf { it.parent == null }?.let(container::addView)
        }

    override fun getPageTitle(position: Int): CharSequence = context.getString(
        if (position == 0) StringIds.firstTabTitle else StringIds.secondTabTitle
    )
}
