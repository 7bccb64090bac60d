/*
 * Only the page count, and the item and title at position 2, change here. Every other position is
 * answered by TwoTabsAdapter.
 */
package app.shared.core.screens.balance.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.resources.StringIds
import app.ui.balancedetails.ReportDetailFragment
import ru.valledex.lkkcomu.model.pojo.`in`.Account

/** The two tabs of [TwoTabsAdapter] and a third one for ordering references and reports. */
class ThreeTabsAdapter(
    fm: FragmentManager,
    private val context: Context,
    account: Account
) : TwoTabsAdapter(fm, context, account) {

    override fun getCount(): Int = 3

    /**
     * Position 2 must be checked first, because the parent's else branch would also return
     * BalanceStatsFragment for it.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 2) ReportDetailFragment.newInstance() else super.getItem(position)

    /**
     * Without this, position 2 would get secondTabTitle from the parent.
     */
    override fun getPageTitle(position: Int): CharSequence =
        if (position == 2) context.getString(StringIds.referencesTabTitle) else super.getPageTitle(position)
}
