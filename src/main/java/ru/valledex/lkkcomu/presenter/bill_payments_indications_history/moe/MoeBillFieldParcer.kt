package ru.valledex.lkkcomu.presenter.bill_payments_indications_history.moe

import app.notify.uimapping.UiNodeMapper
import com.google.gson.Gson
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.ChargedMoeExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItem

/** Makes a MOE charge a history row, with the rows the metadata's fields give for it. */
class MoeBillFieldParcer {

    fun create(item: ChargedMoeExample.Item, meta: List<UiMetaData>): StatsMoeChargedItem =
        StatsMoeChargedItem(
            dtPeriod = item.dtPeriod,
            smCharge = item.smCharge,
            fields = UiNodeMapper.buildNodes(meta.flatMap { it.fields.orEmpty() }, Gson().toJsonTree(item))
        )
}
