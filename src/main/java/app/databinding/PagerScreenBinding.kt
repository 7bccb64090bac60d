package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.R

/** View binding written by hand for pager_screen: the slide pager, its dots and the back/next/exit buttons. */
class PagerScreenBinding private constructor(val root: View) {
    val viewPager: ViewPager = root.findViewById(R.id.view_pager)
    val indicatorContainer: LinearLayout = root.findViewById(R.id.indicator_container)
    val btNext: TextView = root.findViewById(R.id.bt_next)
    val btBack: View = root.findViewById(R.id.bt_back)
    val btExit: View = root.findViewById(R.id.bt_exit)

    companion object {
        @JvmStatic
        fun bind(view: View): PagerScreenBinding = PagerScreenBinding(view)
    }
}
