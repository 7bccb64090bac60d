package app.shared.core.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.R
import com.google.android.material.tabs.TabLayout

/** View binding written by hand for balance_details: the account header and the tabs of the balance screen. */
class BalanceDetailsBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val accountIcon: ImageView = root.findViewById(R.id.account_icon)
    val accountNumber: TextView = root.findViewById(R.id.account_number)
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
    val viewPager: ViewPager = root.findViewById(R.id.view_pager)

    companion object {
        @JvmStatic
        fun bind(view: View): BalanceDetailsBinding = BalanceDetailsBinding(view)
    }
}
