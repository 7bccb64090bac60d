package app.counter

import account.info.AccountInfo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.counter.CounterPropertiesEntity
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

/**
 * Counter operations for the presentation layer. Loading, account setup and submission are
 * reactive; the three status checks at the end return at once.
 */
interface CounterInteractor {
    fun loadAccountInfo(account: Account): Single<AccountInfo>

    fun createCompletable(): Completable
    fun createMesCompletable(counter: MesCounter): Completable

    fun createAccountCompletable(account: Account): Completable
    fun createAccountAgreement(account: Account): Completable

    fun submitCounters(accountValid: Boolean, online: Boolean): Single<CounterTransmissionResult>
    fun submitCountersFlag(online: Boolean): Single<CounterTransmissionResult>

    fun getMoeCounterProperties(): Observable<CounterPropertiesEntity<MoeCountersInfo>>
    fun getMesCounterProperties(): Observable<CounterPropertiesEntity<MesCounter>>

    fun isCounterLoaded(): Boolean
    fun isCounterReady(): Boolean
    fun getCounterStatus(): String
}
