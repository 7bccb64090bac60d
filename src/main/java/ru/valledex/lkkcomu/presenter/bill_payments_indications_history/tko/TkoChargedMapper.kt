package ru.valledex.lkkcomu.presenter.bill_payments_indications_history.tko

import app.notify.uimapping.UiNodeMapper
import com.google.gson.Gson
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.ChargedTkoExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.StatsTkoChargedItem

/** Makes a TKO charge a history row, with the rows the metadata's fields give for it. */
class TkoChargedMapper {

    fun map(item: ChargedTkoExample.Item, meta: List<UiMetaData>): StatsTkoChargedItem =
        StatsTkoChargedItem(
            dtPeriod = item.dtPeriod,
            smCharge = item.smCharge,
            fields = UiNodeMapper.buildNodes(meta.flatMap { it.fields.orEmpty() }, Gson().toJsonTree(item))
        )
}
