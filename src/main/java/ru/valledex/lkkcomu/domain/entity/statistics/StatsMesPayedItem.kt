package ru.valledex.lkkcomu.domain.entity.statistics

import app.balance.history.DateSource
import app.profile.Optional

/** A MES payment: its date, amount (empty when the server sent none), status and service. */
data class StatsMesPayedItem(
    val dtPay: String,
    val smPayed: Optional<Float>,
    val nmStatus: String,
    val nmService: String
) : DateSource {
    override fun date(): String = dtPay
}
