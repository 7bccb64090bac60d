/*
 * Turns three kinds of payment records into PaymentItem rows. Each row carries nodes that
 * UiNodeMapper builds from all metadata fields against a JSON view of the payment. MES items are
 * deduplicated and sorted; MOE and TKO items are only sorted newest first by date().
 */
package ru.valledex.lkkcomu.presenter.bill_payments_indications_history

import app.feature.history.adapter.PaymentItem
import app.notify.uimapping.UiNodeMapper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import ru.valledex.lkkcomu.domain.entity.statistics.StatsMesPayedItem
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.PaymentMoeExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.PaymentTkoExample

/**
 * Makes payments history rows, with the rows the section's metadata gives for each payment. MES
 * payments come from two queries that may both list a payment: it is kept once, and the list goes
 * newest first.
 */
object PayedItemsMerger {

    /**
     * Keeps the first of each group with equal date, amount and service. The two stable
     * sort-and-reverse passes give dtPay descending and, within one dtPay, nmService ascending.
     * For example, (d1,A),(d1,B),(d2,A) with d2 later becomes (d2,A),(d1,A),(d1,B).
     */
    fun merge(items: List<StatsMesPayedItem>, meta: List<UiMetaData>): List<PaymentItem> =
        items.distinctBy { Triple(it.dtPay, it.smPayed.value, it.nmService) }
            .sortedBy { it.nmService }.reversed().sortedBy { it.dtPay }.reversed()
            .map { item ->
                val json = JsonObject().apply {
                    addProperty("dt_pay", item.dtPay)
                    addProperty("sm_pay", item.smPayed.value)
                    addProperty("nm_service", item.nmService)
                    addProperty("nm_status", item.nmStatus)
                }
                PaymentItem(item.dtPay, item.smPayed.value, item.nmService, item.nmStatus, rows(meta, json))
            }

    fun mergeMoe(items: List<PaymentMoeExample.Item>, meta: List<UiMetaData>): List<PaymentItem> =
        items.sortedByDescending { it.date() }.map {
            // Here the JSON is the whole item serialized by Gson, and a null service or status
            // becomes an empty string.
            PaymentItem(it.date(), it.smPay, it.nmService.orEmpty(), it.nmStatus.orEmpty(), rows(meta, Gson().toJsonTree(it)))
        }

    fun mergeTko(items: List<PaymentTkoExample.Item>, meta: List<UiMetaData>): List<PaymentItem> =
        items.sortedByDescending { it.date() }.map {
            PaymentItem(it.date(), it.smPay, it.nmService.orEmpty(), it.nmStatus.orEmpty(), rows(meta, Gson().toJsonTree(it)))
        }

    /**
     * The fields of all metadata blocks are joined, in block order, into one list.
     */
    private fun rows(meta: List<UiMetaData>, data: JsonElement) =
        UiNodeMapper.buildNodes(meta.flatMap { it.fields.orEmpty() }, data)
}
