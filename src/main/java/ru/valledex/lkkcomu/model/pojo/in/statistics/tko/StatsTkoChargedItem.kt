package ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko

import app.balance.history.DateSource
import ru.valledex.lkkcomu.domain.entity.common.UiNode

/**
 * A TKO charge as the history list shows it: its month, amount, and the rows the section's
 * metadata describes for it.
 */
data class StatsTkoChargedItem(
    val dtPeriod: String?,
    val smCharge: Float?,
    val fields: List<UiNode>,
    /** The services the charge is made of. */
    val child: List<StatsTkoChargedItemChild> = emptyList()
) : DateSource {

    /** The month for sorting: empty when the server sent none. */
    val dtPeriodSafe: String get() = dtPeriod ?: ""

    override fun date(): String = dtPeriodSafe
}
