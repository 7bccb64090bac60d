/*
 * Draws a fixed list of labels in a spinner. getView fills the closed spinner from the platform
 * item layout, getDropDownView fills the open list from the drop-down layout, and select moves the
 * bold mark.
 */
package app.balance.stats.selector

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** The statistics modes for the spinner; the selected one is shown bold in the drop-down. */
class StatsSpinnerAdapter(private val items: List<String>) : BaseAdapter() {

    /**
     * Starts at the first label; a position outside the list bolds no row.
     */
    private var selected = 0

    fun select(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): String = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        textView(convertView, parent, android.R.layout.simple_spinner_item).apply {
            text = items[position]
        }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        textView(convertView, parent, android.R.layout.simple_spinner_dropdown_item).apply {
            text = items[position]
            // Both styles are set explicitly, so a recycled row that was bold turns normal again.
            setTypeface(null, if (position == selected) Typeface.BOLD else Typeface.NORMAL)
        }

    /**
     * Reuses the recycled view when one is given; the layout's root has to be a TextView, or the
     * cast throws.
     */
    private fun textView(convertView: View?, parent: ViewGroup, layout: Int): TextView =
        (convertView ?: LayoutInflater.from(parent.context).inflate(layout, parent, false)) as TextView
}
