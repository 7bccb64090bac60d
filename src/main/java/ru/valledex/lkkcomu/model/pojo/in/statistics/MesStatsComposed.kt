/*
 * Pairs one MesIndicationsExample with one MesConsumptionStatsExample in a single value, plus a
 * mutable nullable flag that starts out null.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.statistics

import ru.valledex.lkkcomu.model.pojo.`in`.indications.MesIndicationsExample
import ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.consumption.MesConsumptionStatsExample

data class MesStatsComposed(
        val mesIndicationExample: MesIndicationsExample,
        val mesConsumptionStatsExample: MesConsumptionStatsExample,
        var isConsumptionStats:Boolean? = null
)
