/*
 * Draws a row of dot views, one per page, into a container and marks the current page's dot
 * selected by listening to the ViewPager. setCount must come before createDots or redraw, because
 * with count zero createDots draws nothing. createDots re-registers the listener and rebuilds
 * every dot with the first one selected; redraw then restores the saved selection.
 */
package app.ui.banner

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class PageIndicator(val context: Context, private val container: LinearLayout, private val viewPager: ViewPager, private var drawable: Int) : ViewPager.OnPageChangeListener {
    private var marginResId = 0
    private var sizeResId = 0
    private var count = 0
    private var selectedPosition = 0

    private val defaultSizeDp = 12
    private val defaultMarginDp = 12

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // The modulo maps pager positions beyond the dot count back onto a dot: with 4 dots,
        // position 10 selects dot 2.
        selectedPosition = position % count
        selectDot(selectedPosition)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    fun refresh() {
        // Removes every page change listener on the pager, not only this one.
        viewPager.clearOnPageChangeListeners()
    }

    fun createDots() {
        if (count <= 0) return
        // Removing before adding keeps a single registration when createDots runs again.
        viewPager.removeOnPageChangeListener(this)
        viewPager.addOnPageChangeListener(this)
        val res = context.resources
        container.removeAllViews()
        val displayMetrics = res.displayMetrics
        for (i in 0 until count) {
            val view = View(context)
            // density scales the default size before converting to whole pixels
            val size = if (sizeResId != 0) res.getDimensionPixelSize(sizeResId) else (displayMetrics.density * defaultSizeDp).toInt()
            val margin = if (marginResId != 0) res.getDimensionPixelSize(marginResId) else (displayMetrics.density * defaultMarginDp).toInt()
            val lp = LinearLayout.LayoutParams(size, size)
            // Only the gaps between dots get a margin; the first dot starts flush.
            lp.setMargins(if (i == 0) 0 else margin, 0, 0, 0)
            view.layoutParams = lp
            view.setBackgroundResource(drawable)
            view.isSelected = i == 0
            container.addView(view)
        }
    }

    fun selectDot(position: Int) {
        for (i in 0 until container.childCount) {
            container.getChildAt(i).isSelected = i == position
        }
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun redraw() {
        createDots()
        selectDot(selectedPosition)
    }

}
