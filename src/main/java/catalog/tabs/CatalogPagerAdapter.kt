/*
 * Supplies the two catalog tabs: services on the first and ordered items on the second.
 * isCRM20Enabled picks which fragment class backs each tab. Every fragment that getItem builds is
 * also stored by position, so callers can reach the latest instance.
 */
package catalog.tabs

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.catalog.filter.PaidServiceCategoryFragment
import app.catalog.filter.PaidServiceGroupFragment
import app.bill.payment.OrderedPaymentFragment
import app.mobile.client.ui.feature.catalog.payment.OrderedPaymentListFragment
import androidx.fragment.app.FragmentStatePagerAdapter

class CatalogPagerAdapter(fm: FragmentManager, private val isCRM20Enabled: Boolean) : FragmentStatePagerAdapter(fm) {

    private val fragmentCache = SparseArray<Fragment>()

    override fun getCount(): Int {
        return 2
    }

    override fun getItemPosition(`object`: Any): Int {
        // Позволяет отображать новые данные после вызова notifyDataSetChanged
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) "Каталог" else "Заказанные"
    }

    override fun getItem(position: Int): Fragment {
        val fragment: Fragment = when (position) {
            0 -> {
                if (isCRM20Enabled) PaidServiceCategoryFragment.create() else PaidServiceGroupFragment.create()
            }
            else -> {
                if (isCRM20Enabled) OrderedPaymentFragment.getInstance() else OrderedPaymentListFragment.newInstance()
            }
        }
        // Replaces any earlier fragment at this position. POSITION_NONE makes the pager rebuild
        // its pages after notifyDataSetChanged.
        fragmentCache.put(position, fragment)
        return fragment
    }

    fun getCachedFragment(position: Int): Fragment? {
        // Returns null until getItem has run for that position.
        return fragmentCache[position]
    }
}
