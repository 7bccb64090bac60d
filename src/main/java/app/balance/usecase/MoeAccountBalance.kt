/*
 * Pairs a balance figure with its detail record, defaulting to zero and null.
 */
package app.balance.usecase

import ru.valledex.lkkcomu.model.pojo.`in`.BalanceDetailsMoe

data class MoeAccountBalance(
        val balance: Float = 0f,
        val detailMsg: BalanceDetailsMoe? = null
)
