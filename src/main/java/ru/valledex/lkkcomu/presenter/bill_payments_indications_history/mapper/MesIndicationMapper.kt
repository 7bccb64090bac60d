package ru.valledex.lkkcomu.presenter.bill_payments_indications_history.mapper

import app.notify.uimapping.UiNodeMapper
import com.google.gson.Gson
import com.google.gson.JsonElement
import ru.valledex.lkkcomu.model.pojo.`2`.MesIndicationItem
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UIField

/**
 * Gives a MES reading the rows its section's metadata describes: the first block's fields are the
 * row's info lines, the second block's its details, the third its values.
 */
class MesIndicationMapper {

    fun map(item: MesIndicationItem, meta: List<UiMetaData>): MesIndicationItem {
        val json = Gson().toJsonTree(item)
        return item.copy(
            infoFields = fieldsOf(meta.getOrNull(0), json),
            detailsFields = fieldsOf(meta.getOrNull(1), json),
            valueFields = fieldsOf(meta.getOrNull(2), json)
        )
    }
}

/** The block's fields that [data] has values for, each with its text written in. */
fun fieldsOf(block: UiMetaData?, data: JsonElement): MutableList<UIField>? =
    block?.fields?.let { fields ->
        UiNodeMapper.buildNodes(fields, data).map { node ->
            UIField().apply {
                title = node.title
                value = node.value
            }
        }.toMutableList()
    }
