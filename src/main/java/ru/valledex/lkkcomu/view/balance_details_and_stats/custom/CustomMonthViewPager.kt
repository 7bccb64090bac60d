/*
 * Extends ViewPager with a flag that, when false, makes both touch hooks return false before the
 * pager sees the event, so swipes never turn pages.
 */
package ru.valledex.lkkcomu.view.balance_details_and_stats.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping can be switched off, leaving page changes to code. */
class CustomMonthViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * True by default, so the pager swipes normally until setPagingEnabled(false) is called.
     */
    private var pagingEnabled = true

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = pagingEnabled && super.onInterceptTouchEvent(ev)
}
