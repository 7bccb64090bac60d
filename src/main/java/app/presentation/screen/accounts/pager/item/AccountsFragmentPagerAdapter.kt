package app.presentation.screen.accounts.pager.item

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pager adapter over a list of items, one page per item.
 */
abstract class AccountsFragmentPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var items: List<Any> = emptyList()
        protected set

    override fun getCount(): Int = items.size
}
