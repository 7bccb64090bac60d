/*
 * Renders one tariff history entry as a period line and a multi-line list of tariffs. The column
 * titles are set once, at creation, from the UI metadata the adapter passes in, and are not
 * changed by bind.
 */
package app.accountinfo.moe.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import app.resources.StringIds
import app.resources.ViewIds
import app.core.live.formatDate
import app.core.live.formatTariffValue
import app.ui.state.holder.ItemViewHolder
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesTariffHistoryItem
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData

class TariffHistoryHolder(
    itemView: View,
    viewHolderMetaData: UiMetaData?,
    val context: Context,
) : ItemViewHolder<Unit>(itemView) {

    private val titleView = itemView.findViewById<TextView>(ViewIds.tariffHistoryTitle)
    private val valueView = itemView.findViewById<TextView>(ViewIds.tariffHistoryValue)
    private val periodView = itemView.findViewById<TextView>(ViewIds.tariffHistoryPeriod)
    private val tariffsView = itemView.findViewById<TextView>(ViewIds.tariffHistoryTariffs)

    init {
        bindTitles(viewHolderMetaData)
    }

    /**
     * Joins the context-formatted value and the tariff unit string with a single space.
     */
    private fun formatTariff(f: Float): String {
        return f.formatTariffValue(context) +
                " " + context.getString(StringIds.tariffUnit)
    }

    fun bind(item: MesTariffHistoryItem) {
        // Produces 'start/end'. If only the start date exists, the text ends with '/'. If only the
        // end exists, no slash appears, and with neither date the text is empty.
        periodView.text = buildString {
            item.dtSt?.let { append(it.formatDate()).append('/') }
            item.dtEn?.let { append(it.formatDate()) }
        }
        // Each of the six name and value pairs is added only when both parts are non-null, one per
        // line. The first pair has no leading newline, so when it is missing the text starts with
        // a line break.
        tariffsView.text = buildString {
            if (item.nmT1 != null && item.vlT1Tariff != null) {
                append(item.nmT1).append(' ').append(formatTariff(item.vlT1Tariff!!))
            }
            if (item.nmT2 != null && item.vlT2Tariff != null) {
                append('\n').append(item.nmT2).append(' ').append(formatTariff(item.vlT2Tariff!!))
            }
            if (item.nmT3 != null && item.vlT3Tariff != null) {
                append('\n').append(item.nmT3).append(' ').append(formatTariff(item.vlT3Tariff!!))
            }
            if (item.nmT1Within != null && item.vlT1TariffWithin != null) {
                append('\n').append(item.nmT1Within).append(' ').append(formatTariff(item.vlT1TariffWithin!!))
            }
            if (item.nmT2Within != null && item.vlT2TariffWithin != null) {
                append('\n').append(item.nmT2Within).append(' ').append(formatTariff(item.vlT2TariffWithin!!))
            }
            if (item.nmT3Within != null && item.vlT3TariffWithin != null) {
                append('\n').append(item.nmT3Within).append(' ').append(formatTariff(item.vlT3TariffWithin!!))
            }
        }
    }

    /**
     * Uses the field titles of the first metadata entry. With three or more fields, the title
     * reads 'first/second' and the value shows the third, and a fourth title, if present, is
     * merged in through titlesFormat. With fewer fields, the first two titles are set directly,
     * with null for any missing one. Without metadata, the views keep their inflated text.
     */
    private fun bindTitles(data: UiMetaData?) {
        val items = data?.metaData?.firstOrNull()?.fields
        if (items != null && items.size > 2) {
            titleView.text = buildString {
                // A null first title is written as the text null by StringBuilder, while a null
                // second title is skipped.
                append(items.getOrNull(0)?.title).append('/')
                items.getOrNull(1)?.let { append(it.title) }
            }
            valueView.text = items.getOrNull(2)?.title
            items.getOrNull(3)?.let {
                valueView.text = context.getString(
                    StringIds.titlesFormat,
                    valueView.text.toString(),
                    it.title
                )
            }
        } else if (items != null) {
            titleView.text = items.getOrNull(0)?.title
            valueView.text = items.getOrNull(1)?.title
        }
    }

}
