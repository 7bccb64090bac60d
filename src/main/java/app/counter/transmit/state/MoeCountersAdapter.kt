/*
 * Shows MoeCountersInfo items with a single holder type and layout, passing each item and the
 * callback from setCallback to bindMoeCounter.
 */
package app.counter.transmit.state

import android.view.ViewGroup
import app.LayoutIds
import app.ext.inflate
import app.counter.transmission.CounterActionsCallback
import app.counters.ui.holder.MoeCounterHolder
import app.ui.state.footer.BaseListAdapter
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo

class MoeCountersAdapter : BaseListAdapter<MoeCountersInfo, MoeCounterHolder>() {

    private var presenter: CounterActionsCallback? = null
    /**
     * Rebinds fully and ignores payloads; setCallback must have been called first, or the non-null
     * assertion on presenter throws.
     */
    override fun onBindViewHolder(
        holder: MoeCounterHolder,
        position: Int,
        payloads: MutableList<Any>
    ) = holder.bindMoeCounter(getItem(position)!!, presenter!!)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoeCounterHolder =
        MoeCounterHolder(parent.inflate(LayoutIds.itemMoeCounter), parent.context)

    fun setCallback(callback: CounterActionsCallback) {
        this.presenter = callback
    }
}
