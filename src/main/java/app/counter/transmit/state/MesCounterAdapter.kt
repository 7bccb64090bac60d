/*
 * Feeds MesCounter items into tariff-specific holders. getItemViewType maps each item's inputCount
 * to a view type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * passes the item and the stored callback to bindCounter. setCallback must run before the first
 * bind. setElement must run before holders are created, because the element is read only when a
 * holder is constructed.
 */
package app.counter.transmit.state

import android.view.ViewGroup
import app.LayoutIds
import app.ext.inflate
import app.counter.transmission.CounterActionsCallback
import app.counters.ui.holder.CounterItemHolder
import app.counters.ui.holder.DualTariffCounterHolder
import app.counters.ui.holder.MesCounterHolder
import app.counters.ui.holder.SingleTariffCounterHolder
import app.ui.state.footer.BaseListAdapter
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

class MesCounterAdapter : BaseListAdapter<MesCounter, MesCounterHolder>() {

    private var presenter: CounterActionsCallback? = null
    private var element: Element? = null

    /**
     * Payloads are ignored, so every bind redraws the whole row; a null item or an unset callback
     * throws here.
     */
    override fun onBindViewHolder(
        holder: MesCounterHolder,
        position: Int,
        payloads: MutableList<Any>
    ) = holder.bindCounter(getItem(position)!!, presenter!!)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MesCounterHolder =
        when (viewType) {
            SINGLE_TARIFF_VIEW_TYPE ->
                SingleTariffCounterHolder(parent.inflate(LayoutIds.itemSingleTariffCounter), parent.context, element)

            DOUBLE_TARIFF_VIEW_TYPE ->
                DualTariffCounterHolder(parent.inflate(LayoutIds.itemDualTariffCounter), parent.context, element)

            // Reached for inputCount 3, which getItemViewType turns into view type 1.
            TROIAN_TARIFF_VIEW_TYPE ->
                CounterItemHolder(parent.inflate(LayoutIds.itemTripleTariffCounter), parent.context, element)

            else ->
                SingleTariffCounterHolder(parent.inflate(LayoutIds.itemSingleTariffCounter), parent.context, element)
        }

    /**
     * Method for define and return specify cell depending of [MesCounter]
     */
    override fun getItemViewType(position: Int): MesCounterHeaderItemViewType {
        // inputCount 2 gives view type 2 and 3 gives view type 1; any other count, such as 1 or 0,
        // falls to the single-tariff type 0.
        return when (getItem(position)!!.inputCount) {
            DOUBLE_TARIFF_INPUT_COUNT   -> DOUBLE_TARIFF_VIEW_TYPE
            TROIAN_TARIFF_INPUT_COUNT -> TROIAN_TARIFF_VIEW_TYPE
            else -> SINGLE_TARIFF_VIEW_TYPE
        }
    }

    fun setCallback(callback: CounterActionsCallback) {
        this.presenter = callback
    }

    /**
     * Holders already created keep the element they were built with; only holders created later
     * receive the new value.
     */
    fun setElement(element: Element?) {
        this.element = element
    }

    companion object {
        private const val SINGLE_TARIFF_VIEW_TYPE = 0
        private const val TROIAN_TARIFF_VIEW_TYPE = 1
        private const val DOUBLE_TARIFF_VIEW_TYPE = 2
        private const val DOUBLE_TARIFF_INPUT_COUNT = 2
        private const val TROIAN_TARIFF_INPUT_COUNT = 3
    }
}

typealias MesCounterHeaderItemViewType = Int
