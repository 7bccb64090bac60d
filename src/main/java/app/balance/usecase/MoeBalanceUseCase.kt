/*
 * Supplies an account's Moe balance, reusing details already attached to the account or else
 * fetching them through the repository and MoeBalanceMapper.
 */
package app.balance.usecase

import android.annotation.SuppressLint
import app.account.Converter
import app.auth.AccountRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.model.pojo.Account

class MoeBalanceUseCase(
        private val repository: AccountRepository
) : Converter<Account, Single<MoeAccountBalance>> {

    @SuppressLint("CheckResult")
    override fun execute(params: Account): Single<MoeAccountBalance> =
            if (params.detailsMoe == null) {
                // Fetched data runs through MoeBalanceMapper's insurance adjustment, while the
                // cached branch takes the account's own balance unchanged.
                repository.getMoeBalance(params)
                        .subscribeOn(Schedulers.io())
                        .flatMap { MoeBalanceMapper(it) }
            } else Single.just(
                    MoeAccountBalance(
                            balance = params.balance,
                            detailMsg = params.detailsMoe
                    )
            )
}
