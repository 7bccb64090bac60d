/*
 * Turns a MesOutput response into a single-value stream of MesAccountBalance, failing with
 * BalanceException when the response reports no success.
 */
package app.balance.usecase

import io.reactivex.Single
import ru.valledex.lkkcomu.domain.exceptions.BalanceException
import ru.valledex.lkkcomu.model.pojo.`in`.MesOutput

object MesBalanceMapper {

    operator fun invoke(output: MesOutput): Single<MesAccountBalance> =
            if (output.isSuccess) {
                // Only the first detail record is read; a null or empty list yields a zero balance
                // with no details, and a null vlBalance becomes 0.
                if (!output.balanceDetails.isNullOrEmpty()) {
                    val item = output.balanceDetails!![0]
                    Single.just(
                            MesAccountBalance(
                                    balance = item.vlBalance?.toFloat() ?: 0f,
                                    detailMsg = item
                            )
                    )
                } else Single.just(MesAccountBalance())
            } else Single.error(
                    BalanceException(output.errCode, output.errText)
            )
}
