package app.notify.uimapping

import com.google.gson.Gson
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData

/**
 * Gives a meter the rows its equipment metadata describes: each block's fields are filled from
 * the meter's own values and added to the meter's rows.
 */
class CounterAccumulator {

    private val gson = Gson()

    fun applyMetaData(counter: MoeCountersInfo, metaData: List<UiMetaData>) {
        val values = gson.toJsonTree(counter)
        counter.uiNodes = counter.uiNodes + metaData.flatMap { block ->
            block.fields?.let { UiNodeMapper.buildNodes(it, values) }.orEmpty()
        }
    }
}
