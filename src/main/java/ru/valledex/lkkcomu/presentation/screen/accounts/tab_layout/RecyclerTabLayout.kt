package ru.valledex.lkkcomu.presentation.screen.accounts.tab_layout

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

/**
 * A horizontal strip of tabs for a [ViewPager]: the adapter's [Adapter.currentPosition] follows the
 * selected page and the strip scrolls to keep it in view.
 */
class RecyclerTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var pageListener: ViewPager.OnPageChangeListener? = null
    private var pager: ViewPager? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setUpWithAdapter(adapter: Adapter<*>) {
        pageListener?.let { pager?.removeOnPageChangeListener(it) }
        val viewPager = adapter.viewPager
        val listener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                adapter.currentPosition = position
                adapter.notifyDataSetChanged()
                scrollToPosition(position)
            }
        }
        viewPager.addOnPageChangeListener(listener)
        pager = viewPager
        pageListener = listener
        adapter.currentPosition = viewPager.currentItem
        setAdapter(adapter)
        scrollToPosition(viewPager.currentItem)
    }

    /** Tabs of [viewPager]; [currentPosition] is the page shown. */
    abstract class Adapter<T : ViewHolder>(val viewPager: ViewPager) : RecyclerView.Adapter<T>() {
        var currentPosition: Int = 0
    }
}
