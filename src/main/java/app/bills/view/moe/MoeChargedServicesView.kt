/*
 * Inflates the charged-services layout when constructed, then binds one StatsMoeChargedItem by
 * giving the list a new MoeChargedServicesAdapter that holds the first child's services.
 */
package app.bills.view.moe

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import app.bills.view.adapters.MoeChargedServicesAdapter
import app.bills.view.adapters.holders.MoeChargedItemHolder
import app.ui.state.footer.BaseListAdapter
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItem
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItemChild

class MoeChargedServicesView(context: Context) : LinearLayout(context) {

    /**
     * Looked up on first access, which happens in bindItem after init has inflated the layout.
     */
    private val moeBillItemServiceDetailsRv by lazy {
        findViewById<RecyclerView>(ViewIds.moeBillItemServiceDetailsRv)
    }

    init {
        inflateLayout(context)
    }

    fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(LayoutIds.chargedServicesView, this, true)

    }

    /**
     * Each call builds a new adapter. Only child[0].childServices is used, and setItems is skipped
     * when there are no children or that list is null.
     */
    fun bindItem(item: StatsMoeChargedItem) {
        val adapter: BaseListAdapter<StatsMoeChargedItemChild, MoeChargedItemHolder> = MoeChargedServicesAdapter()
        if (item.child.isNotEmpty() && item.child[0].childServices != null) {
            adapter.setItems(item.child[0].childServices!!, false)
        }
        moeBillItemServiceDetailsRv.layoutManager = LinearLayoutManager(context)
        moeBillItemServiceDetailsRv.adapter = adapter
    }
}
