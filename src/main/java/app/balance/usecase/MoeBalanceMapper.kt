/*
 * Converts a MoeOutput response into a MoeAccountBalance stream, or a BalanceException carrying
 * its error code and text on failure.
 */
package app.balance.usecase

import app.ext.orZero
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.exceptions.BalanceException
import ru.valledex.lkkcomu.model.pojo.`in`.MoeOutput

object MoeBalanceMapper {

    operator fun invoke(output: MoeOutput): Single<MoeAccountBalance> =
            if (output.isSuccess) {
                // Only the first detail record is used; an empty or null list gives the defaults.
                if (!output.balanceDetails.isNullOrEmpty()) {
                    val item = output.balanceDetails!![0]
                    // a positive balance is reduced by the insurance amount
                    var summa = if (item.smBalance > 0) item.smBalance - item.smInsurance.orZero() else 0f
                    summa = if (item.smBalance != 0f) summa else 0f
                    Single.just(
                            MoeAccountBalance(
                                    balance = summa,
                                    detailMsg = item
                            )
                    )
                } else Single.just(MoeAccountBalance())
            } else Single.error(
                    BalanceException(output.errCode, output.errText)
            )
}
