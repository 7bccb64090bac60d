/*
 * Supplies the tabs of a RecyclerTabLayout that mirrors a ViewPager, with one tab per pager page.
 * The tab count and tab content both come from the pager's AccountsFragmentPagerAdapter. Each of
 * its items is cast to ServiceSource and routed to account or contract binding. The tab at
 * currentPosition gets the selected background.
 */
package accounts.overview

import android.content.Context
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.LayoutResources
import account.viewmodel.ServiceSource
import app.presentation.screen.accounts.pager.item.AccountsFragmentPagerAdapter
import app.util.ext.inflate
import ru.valledex.lkkcomu.presentation.screen.accounts.tab_layout.RecyclerTabLayout

/**
 * @param viewPager parent [ViewPager]
 */
class AccountsTabAdapter(viewPager: ViewPager, private val context: Context) : RecyclerTabLayout.Adapter<AccountTabViewHolder>(viewPager) {

    /**
     * The cast throws during construction unless the pager already has an
     * AccountsFragmentPagerAdapter set.
     */
    private val pagerAdapter = viewPager.adapter as AccountsFragmentPagerAdapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountTabViewHolder = AccountTabViewHolder(viewPager, parent.inflate(LayoutResources.itemAccountTab))

    override fun onBindViewHolder(holder: AccountTabViewHolder, position: Int) {
        // pager adapter items - always ServiceSource
        val source = pagerAdapter.items[position] as ServiceSource
        when (source) {
            is ServiceSource.AccountSource -> holder.bindAccount(source.account, context)
            is ServiceSource.ContractSource -> holder.bindContract(source.contract, context)
        }

        // Both branches set a background, so a recycled holder never keeps a stale selection.
        if (position == currentPosition) {
            holder.setSelectedBackground()
        } else {
            holder.setUnselectedBackground()
        }
    }

    /**
     * Tab count equals page count, which keeps position-based tab clicks within the pager's range.
     */
    override fun getItemCount(): Int {
        return pagerAdapter.count
    }
}
