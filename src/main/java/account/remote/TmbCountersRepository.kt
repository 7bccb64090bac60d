/*
 * Fetches meter lists and a single indication counter from TmbCountersApi, and submits meter
 * readings through it, each request carrying the session taken from userRepo.
 * submitMesCounterValue sends a reading to the new-charge request and turns the server result code
 * into Idle, MesChargeNeedToAgree or an error. submitMesCounter sends the reading to the save
 * request and yields MesSuccessResult or an error. Both build their query from the same MesCounter
 * conversion, using the cleared provider of the account being acted on.
 */
package account.remote

import app.auth.AccountRepository
import app.settings.CountersResources
import app.counter.CounterRepository
import app.counter.CounterTransmissionResult
import app.counter.Idle
import app.counter.MesChargeNeedToAgree
import app.counter.MesSuccessResult
import app.data.mapper.toCounterTransmission
import app.repository.CounterIndicationRepo
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.counter.toEntity
import ru.valledex.lkkcomu.data.api.service.LkkApi
import ru.valledex.lkkcomu.domain.entity.counter.IndicationCounterEntity
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoContractsInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoCountersInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCountersExample
import ru.valledex.lkkomu.tmb.data.api.service.TmbCountersApi

/**
 * userRepo, lkkApi and countersResources are plain constructor parameters passed to
 * CounterIndicationRepo, so the methods below reach userRepo and countersResources as members of
 * that base class.
 */
class TmbCountersRepository(
    private val tmbCountersApi: TmbCountersApi,
    userRepo: AccountRepository,
    lkkApi: LkkApi,
    countersResources: CountersResources
) : CounterIndicationRepo(userRepo, lkkApi, countersResources), CounterRepository {

    override fun getMesCounters(vlProvider: String): Single<MesCountersExample> =
        tmbCountersApi
            .getMesCounters(userRepo.session, vlProvider)
            .doOnSuccess {
                // When data is null nothing is changed; otherwise each counter is mutated in place
                // before the Single emits, so subscribers receive counters whose headerDescription
                // is already filled from nmMeter and nmMpi.
                it.data?.forEach { counter ->
                    counter.headerDescription =
                        countersResources.getHeaderDescription(counter.nmMeter, counter.nmMpi)
                }
            }

    override fun getTkoCounters(vlProvider: String): Single<TkoCountersInfoExample> {
        TODO("Not yet implemented")
    }

    override fun getMoeCounters(vlProvider: String): Single<MoeCountersInfoExample> {
        TODO("Not yet implemented")
    }

    override fun loadMoeContracts(
        account: Account,
        contacts: List<MoeContractsInfo>
    ): Single<List<MoeContractsInfo>> {
        TODO("Not yet implemented")
    }

    override fun loadTkoContracts(
        account: Account,
        contacts: List<TkoContractsInfo>
    ): Single<List<TkoContractsInfo>> {
        TODO("Not yet implemented")
    }

    /**
     * A null data list becomes empty, and first() on an empty list throws, so the Single then ends
     * in error; only the first element is converted.
     */
    override fun getIndicationCounter(vlProvider: String): Single<IndicationCounterEntity> =
        tmbCountersApi
            .getIndicationCounter(userRepo.session, vlProvider)
            .map { it.data.orEmpty().first().toEntity(countersResources) }

    override fun submitMesCounter(transmissionMes: MesCounter): Single<CounterTransmissionResult> {
        // Single.defer builds the request at subscription time, so the session and accountToAct
        // are read when the Single is subscribed rather than when this method is called.
        return Single.defer {
            tmbCountersApi.saveMesIndication(
                userRepo.session,
                toQueryMap(
                    transmissionMes.toCounterTransmission(
                        userRepo.accountToAct.vlProviderCleared
                    )
                )
            )
        }.flatMap { example ->
            val data = example.data!![0]
            // Only the first entry of data is inspected, and a missing nmResult becomes an empty
            // string.
            val message = data.nmResult.orEmpty()
            when {
                // A blank server message is replaced by the default success text
                data.isSuccess() -> Single.just(
                    MesSuccessResult(
                        message.takeIf { it.isNotBlank() } ?: countersResources.getCounterSuccessMessage()
                    )
                )
                else -> Single.error(ApiException("", message))
            }
        }
    }

    override fun submitMesCounterValue(transmissionMes: MesCounter): Single<CounterTransmissionResult> {
        // Deferred for the same reason as submitMesCounter: session and account are read on
        // subscription.
        return Single.defer {
            tmbCountersApi.getMesNewCharge(
                userRepo.session,
                toQueryMap(
                    transmissionMes.toCounterTransmission(
                        userRepo.accountToAct.vlProviderCleared
                    )
                )
            )
        }.flatMap { example ->
            val data = example.data!![0]
            val kdResult = data.kdResult
            val message = data.nmResult.orEmpty()
            // Code 0 gives Idle; code 1000 gives MesChargeNeedToAgree with the server message and
            // smCharge; any other code, for example 500, fails with an ApiException carrying the
            // server message.
            when (kdResult) {
                0 -> Single.just(Idle)
                1000 -> Single.just(MesChargeNeedToAgree(message, data.smCharge))
                else -> Single.error(ApiException("", message))
            }
        }
    }

    override fun submitMoeCounter(transactionMoe: MoeCountersInfo): Single<CounterTransmissionResult> {
        TODO("Not yet implemented")
    }
}
