package app.feature.history.adapter

import app.balance.history.DateSource
import ru.valledex.lkkcomu.domain.entity.common.UiNode

/**
 * A payment as the history lists it: date, amount, service, status, and the rows the section's
 * metadata describes for it.
 */
data class PaymentItem(
    val date: String,
    val amount: Float?,
    val service: String,
    val status: String,
    val fields: List<UiNode>
) : DateSource {
    override fun date(): String = date
}
