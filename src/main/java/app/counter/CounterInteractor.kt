/*
 * Declares the counter contract for an account: loading account info, building Completables that
 * prepare counters, sending readings for the Moe and Mes counter kinds, and exposing their
 * property streams. Both transmission calls resolve to a CounterTransmissionResult, whose subtypes
 * here include Idle and MesChargeNeedToAgree. isCounterLoaded, isCounterReady and the mutable
 * helpText expose state to callers.
 */
package app.counter

import account.info.AccountInfo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.counter.CounterPropertiesEntity
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

interface CounterInteractor {
    fun loadAccountInfo(account: Account): Single<AccountInfo>

    fun createCompletable(): Completable
    fun createMesCompletable(counter: MesCounter): Completable

    fun createAccountCompletable(account: Account): Completable
    fun checkCounters(account: Account): Completable

    /** Loads and caches the account's meters before the readings screen opens, as [checkCounters]. */
    fun createAccountAgreement(account: Account): Completable = checkCounters(account)

    fun transmissionMoe(skipError: Boolean, skipAnomaly: Boolean): Single<CounterTransmissionResult>
    fun transmissionMes(isAgreed: Boolean): Single<CounterTransmissionResult>

    val moeCounterProperties: Observable<CounterPropertiesEntity<MoeCountersInfo>>
    val mesCounterProperties: Observable<CounterPropertiesEntity<MesCounter>>

    fun isCounterLoaded(): Boolean
    val isCounterReady: Boolean
    var helpText: String?
}
