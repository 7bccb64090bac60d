/*
 * Fetches counter reading precision from the account API, using the current session and the
 * service id, and lets subclasses flatten transmission messages into query maps.
 */
package app.repository

import app.auth.AccountRepository
import app.counter.CounterRepository
import app.settings.CountersResources
import ru.valledex.lkkcomu.data.api.model.response.counter.toEntity
import ru.valledex.lkkcomu.data.api.model.response.transmission.CounterTransmissionMes
import ru.valledex.lkkcomu.data.api.service.LkkApi
import ru.valledex.lkkcomu.model.utils.QueryMapper

/**
 * getCounterProperty converts only the first item of the response data, so that data must be
 * non-null and non-empty.
 */
abstract class CounterIndicationRepo(
    protected val userRepo: AccountRepository,
    protected val lkkApi: LkkApi,
    protected val countersResources: CountersResources
) : CounterRepository {

    /**
     * Получение десятичной точности показаний ПУ с сервера ЛКК
     */
    override fun getCounterProperty(idService: String) =
        lkkApi.getIndicationIsFloat(userRepo.session, idService)
            .map { it.data!![0].toEntity() }

    protected fun toQueryMap(transmissionMes: CounterTransmissionMes) = QueryMapper(transmissionMes).toHashMap()

}
