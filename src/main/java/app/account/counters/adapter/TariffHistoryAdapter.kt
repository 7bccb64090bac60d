/*
 * Lists tariff history rows and builds each TariffHistoryHolder with the current UI metadata,
 * which the holder uses once to set its column titles.
 */
package app.account.counters.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.accountinfo.moe.holder.TariffHistoryHolder
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesTariffHistoryItem
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData

class TariffHistoryAdapter : RecyclerView.Adapter<TariffHistoryHolder>() {

    private var items: List<MesTariffHistoryItem> = mutableListOf()

    /**
     * Read only when a holder is created, so holders made before this is set keep the titles they
     * were built with.
     */
    private var uiMetaData: UiMetaData? = null

    override fun onBindViewHolder(holder: TariffHistoryHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): TariffHistoryHolder {
        return LayoutInflater.from(parent.context)
            .inflate(
                LayoutIds.itemTariffHistory,
                parent,
                false
            ).let { TariffHistoryHolder(it, uiMetaData, parent.context) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only swaps the list reference; no change notification is sent, so rows already on screen are
     * not redrawn by this call.
     */
    fun setItems(data: List<MesTariffHistoryItem>) {
        items = data
    }

    fun setUiMetaData(metaData: UiMetaData?) {
        uiMetaData = metaData
    }
}
