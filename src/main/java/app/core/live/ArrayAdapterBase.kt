/*
 * Backs an Android list or spinner with a read-only item list and two layouts, one for the shown
 * view and one for drop-down rows. getView and getDropDownView both go through inflateOrReuse. It
 * inflates a layout only when no recycled view is given, stores the subclass's holder in the
 * view's tag, and calls bindViewHolder with the item at that position.
 */
package app.core.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import java.util.Collections

abstract class ArrayAdapterBase<T, out VH: ArrayAdapterBase.ViewHolder<T>>(
    context: Context,
    private val layoutResId: Int,
    private val dropDownLayoutResId: Int,
) : BaseAdapter() {

    /**
     * The setter wraps the list in a read-only view and does not call notifyDataSetChanged, so
     * callers must notify after assigning.
     */
    var items: List<T> = emptyList()
        set(value) {
            field = Collections.unmodifiableList(value)
        }

    private var inflater: LayoutInflater = LayoutInflater.from(context)

    protected abstract fun createViewHolder(view: View): VH
    protected abstract fun bindViewHolder(holder: @UnsafeVariance VH, item: T)

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    @Suppress("UNCHECKED_CAST")
    private fun inflateOrReuse(
        convertView: View?,
        parent: ViewGroup,
        position: Int,
        layoutResId: Int,
    ): View {
        var view = convertView
        val holder = (
                if (view == null) {
                    val inflated = inflater.inflate(layoutResId, parent, false)
                    view = inflated
                    createViewHolder(inflated).apply { inflated.tag = this }
                } else {
                    // A recycled view is expected to carry a holder stored by the branch above;
                    // its tag is cast without a check.
                    view.tag as VH
                }
                )
        bindViewHolder(holder, getItem(position))

        return view!!
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        inflateOrReuse(convertView, parent, position, layoutResId)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        inflateOrReuse(convertView, parent, position, dropDownLayoutResId)

    open class ViewHolder<out T>(val rootView: View)
}
