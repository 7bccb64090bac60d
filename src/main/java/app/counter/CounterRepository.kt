/*
 * Declares the counter data source: contracts for Tko and Moe, counter lists per service id,
 * counter properties, indications and the submit calls that return a CounterTransmissionResult.
 * Every member is an RxJava Single, so each call yields one value or one error.
 * getCorrectionAvailable is the only member with a default body, and it does no lookup.
 */
package app.counter

import app.core.Optional
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.counter.CounterPropertyDecimalEntity
import ru.valledex.lkkcomu.domain.entity.counter.IndicationCounterEntity
import ru.valledex.lkkcomu.domain.entity.counter.MesCounterCorrectionAvailableEntity
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoContractsInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoCountersInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCountersExample

interface CounterRepository {

    fun loadTkoContracts(account: Account, contracts: List<TkoContractsInfo>): Single<List<TkoContractsInfo>>
    fun loadMoeContracts(account: Account, contracts: List<MoeContractsInfo>): Single<List<MoeContractsInfo>>

    fun getTkoCounters(serviceId: String): Single<TkoCountersInfoExample>
    fun getMoeCounters(serviceId: String): Single<MoeCountersInfoExample>

    fun getCounterProperty(serviceId: String): Single<CounterPropertyDecimalEntity>

    fun submitMoeCounter(counter: MoeCountersInfo): Single<CounterTransmissionResult>

    fun getMesCounters(serviceId: String): Single<MesCountersExample>
    fun submitMesCounter(counter: MesCounter): Single<CounterTransmissionResult>
    fun submitMesCounterValue(counter: MesCounter): Single<CounterTransmissionResult>
    /**
     * Single.error fails only on subscription, not when this method is called, so an
     * implementation that keeps the default gives subscribers a NotImplementedError instead of an
     * Optional.
     */
    fun getCorrectionAvailable(idCounter: Int): Single<Optional<MesCounterCorrectionAvailableEntity>> =
            Single.error(NotImplementedError())

    // Показание счетчиков
    fun getIndicationCounter(serviceId: String): Single<IndicationCounterEntity>
}
