package app.ui.banner

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class FragmentListAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Positions wrap over the list, and an empty list makes this modulo throw.
        return fragments[position % fragments.size]
    }

    override fun getCount(): Int {
        // With three or more fragments, the very large count lets the pager keep paging in either direction.
        return if (fragments.size < 3) fragments.size else Int.MAX_VALUE
    }
}
