/*
 * Maps a payment statistics response item to StatsMesPayedItem, turning null texts into empty
 * strings and wrapping the amount with toOptional.
 */
package app.mapper.statistics

import app.profile.toOptional
import ru.valledex.lkkcomu.domain.entity.statistics.StatsMesPayedItem
import ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.StatsMesPayedItemResponse

/**
 * Маппер из DTO [ru.valledex.lkkcomu.model.pojo.5.StatsMesPayedItemResponse]
 * в доменную модель [ru.valledex.lkkcomu.domain.entity.statistics.StatsMesPayedItem].
 */
fun StatsMesPayedItemResponse.toItem(): StatsMesPayedItem {
    // A null or empty dtPay falls back to date, so dtPay "" with date "X" gives "X"; if both are
    // null or empty, the result is an empty string.
    val normalizedPayDate = dtPay?.takeIf { it.isNotEmpty() } ?: date?.takeIf { it.isNotEmpty() }.orEmpty()
    val normalizedAmount = smPayed.toOptional()
    return StatsMesPayedItem(
        dtPay = normalizedPayDate,
        smPayed = normalizedAmount,
        nmStatus = nmStatus.orEmpty(),
        nmService = nmService.orEmpty(),
    )
}
