/*
 * Supplies an account's Mes balance, reusing details already attached to the account or else
 * fetching them through the repository and MesBalanceMapper.
 */
package app.balance.usecase

import android.annotation.SuppressLint
import app.account.Converter
import app.auth.AccountRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.model.pojo.Account

class MesBalanceUseCase(
        private val repository: AccountRepository
) : Converter<Account, Single<MesAccountBalance>> {

    @SuppressLint("CheckResult")
    override fun execute(params: Account): Single<MesAccountBalance> =
            if (params.detailsMes == null) {
                // The request is subscribed on the IO scheduler; flatMap passes the mapper's error
                // Single on as the stream's failure.
                repository.getMesBalance(params)
                        .subscribeOn(Schedulers.io())
                        .flatMap { MesBalanceMapper(it) }
            } else Single.just(
                    MesAccountBalance(
                            balance = params.balance,
                            detailMsg = params.detailsMes
                    )
            )
}
