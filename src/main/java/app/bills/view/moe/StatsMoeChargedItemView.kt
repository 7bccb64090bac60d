/*
 * Inflates its layout in init and keeps references to the container and the RecyclerView. bindItem
 * then lists the inner fields of the item's first child through a new InnerFieldsAdapter.
 */
package app.bills.view.moe

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import app.bills.stats.items.InnerFieldsAdapter
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItem

class StatsMoeChargedItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Nullable because the references come from findViewById, which runs only once in init.
     */
    private var container: LinearLayout? = null
    private var recycler: RecyclerView? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.statsMoeChargedItemView, this, true)
        container = findViewById(ViewIds.statsMoeChargedItemContainer)
        recycler = findViewById(ViewIds.statsMoeChargedItemRv)
    }

    fun bindItem(item: StatsMoeChargedItem) {
        val adapter = InnerFieldsAdapter()
        // Falls back to an empty list when the item has no children or the first child has no
        // inner fields.
        adapter.items = item.child.firstOrNull()?.innerFields ?: emptyList()
        recycler?.apply {
            // Turned off so the list does not scroll on its own inside a scrolling parent.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@StatsMoeChargedItemView.context)
            this.adapter = adapter
        }
    }
}
