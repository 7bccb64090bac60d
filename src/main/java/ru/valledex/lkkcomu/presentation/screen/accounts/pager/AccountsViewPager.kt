/*
 * A ViewPager whose swiping depends on one flag that is read on every touch event. While the flag
 * is false, touches are neither intercepted nor handled.
 */
package ru.valledex.lkkcomu.presentation.screen.accounts.pager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Pager of the accounts screen; swiping between pages can be switched off.
 */
class AccountsViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var pagingEnabled = true

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    /**
     * Short-circuits when paging is off: super never runs, so the pager neither claims nor tracks
     * the drag, and child views keep the events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        pagingEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        pagingEnabled && super.onTouchEvent(ev)
}
