package ru.valledex.lkkcomu.presenter.bill_payments_indications_history.mapper

import com.google.gson.Gson
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsItem

/**
 * Gives a MOE reading the rows its section's metadata describes: the first block's fields go left,
 * the second's right, the third's below. The item itself is filled and returned.
 */
class MoeIndicationMapper {

    fun map(item: MoeIndicationsItem, meta: List<UiMetaData>): MoeIndicationsItem {
        val json = Gson().toJsonTree(item)
        item.leftFields = fieldsOf(meta.getOrNull(0), json)
        item.rightFields = fieldsOf(meta.getOrNull(1), json)
        item.bottomFields = fieldsOf(meta.getOrNull(2), json)
        return item
    }
}
