/*
 * Pairs a balance figure with its detail record, defaulting to zero and null.
 */
package app.balance.usecase

import ru.valledex.lkkcomu.model.pojo.`in`.BalanceDetailsTko

data class TkoAccountBalance(
        val balance: Float = 0f,
        val detailMsg: BalanceDetailsTko? = null
)
