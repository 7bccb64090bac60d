/*
 * Supplies an account's Tko balance, reusing details already attached to the account or else
 * fetching them through the repository and TkoBalanceMapper.
 */
package app.balance.usecase

import app.account.Converter
import app.auth.AccountRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.model.pojo.Account

class TkoBalanceUseCase(
        private val repository: AccountRepository
) : Converter<Account, Single<TkoAccountBalance>> {

    override fun execute(params: Account): Single<TkoAccountBalance> =
            if (params.detailsTko == null) {
                // The fetch is subscribed on the IO scheduler with no observeOn, so results arrive
                // on an IO thread unless the caller switches threads.
                repository.getTkoBalance(params)
                        .subscribeOn(Schedulers.io())
                        .flatMap { TkoBalanceMapper(it) }
            } else Single.just(
                    TkoAccountBalance(
                            balance = params.balance,
                            detailMsg = params.detailsTko
                    )
            )
}
