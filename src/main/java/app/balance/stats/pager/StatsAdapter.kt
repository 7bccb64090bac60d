package app.balance.stats.pager

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.R
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat

/**
 * One page per statistics month: the month's name, with its year when [showYear] is set, and the
 * month's consumption lines when [showConsumption] is set.
 */
class StatsAdapter(private val showConsumption: Boolean, private val showYear: Boolean) : PagerAdapter() {

    var items: List<ShowingStat> = emptyList()

    fun itemAt(position: Int): ShowingStat = items[position]

    fun notifyChanged() = notifyDataSetChanged()

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    /** Pages are rebuilt whenever the list changes. */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val stat = items[position]
        val page = TextView(container.context).apply {
            gravity = Gravity.CENTER
            textSize = 16f
            text = pageText(stat)
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    private fun TextView.pageText(stat: ShowingStat): String {
        // The period is "yyyy-MM-dd"; anything else is shown as it came.
        val parts = stat.period.orEmpty().split("-")
        val month = parts.getOrNull(1)?.toIntOrNull()
        var text = if (month != null && month in 1..12) {
            resources.getStringArray(R.array.months_array)[month - 1]
        } else stat.period.orEmpty()
        if (showYear && month != null) text += " " + parts[0]
        if (showConsumption && stat.consumption.isNotEmpty()) text += "\n" + stat.consumption.joinToString("\n")
        return text
    }
}
