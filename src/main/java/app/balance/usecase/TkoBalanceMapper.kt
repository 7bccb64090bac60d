/*
 * Maps a TkoOutput response onto a TkoAccountBalance stream, checking the success flag and failing
 * with BalanceException carrying the error code and text.
 */
package app.balance.usecase

import io.reactivex.Single
import ru.valledex.lkkcomu.domain.exceptions.BalanceException
import ru.valledex.lkkcomu.model.pojo.`in`.TkoOutput

object TkoBalanceMapper {

    operator fun invoke(output: TkoOutput): Single<TkoAccountBalance> =
            if (output.success) {
                // The first detail record's smBalance is taken as is; a null or empty list gives
                // zero and no details.
                if (!output.balanceDetails.isNullOrEmpty()) {
                    val item = output.balanceDetails!![0]
                    Single.just(
                            TkoAccountBalance(
                                    balance = item.smBalance,
                                    detailMsg = item
                            )
                    )
                } else Single.just(TkoAccountBalance())
            } else Single.error(
                    BalanceException(output.errCode, output.errText)
            )
}
