/*
 * Loads and saves passport data through PassportDataServiceApi, passing the current session id on
 * every request and unwrapping each reply with BaseResponse.fetchResult(). The save call spreads
 * the SavePaspDetails fields into separate arguments and reduces the list result to a single
 * SavePaspDetailsResult.
 */
package app.repository

import app.client.core.domain.SessionProvider
import app.profile.data.PassportDataSource
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.CountryData
import ru.valledex.lkkcomu.data.api.model.response.profile.PassportDetails
import ru.valledex.lkkcomu.data.api.service.PassportDataServiceApi
import ru.valledex.lkkcomu.domain.entity.profile.SavePaspDetails
import ru.valledex.lkkcomu.domain.entity.profile.SavePaspDetailsResult

class PassportRepositoryImpl(
    private val sessionProvider: SessionProvider,
    private val passportDataServiceApi: PassportDataServiceApi
) : PassportDataSource {

    override fun savePassport(savePaspDetails: SavePaspDetails): Single<SavePaspDetailsResult> =
        passportDataServiceApi.savePaspDetails(
            sessionProvider.sessionId(),
            savePaspDetails.kdCountry,
            savePaspDetails.nmSer,
            savePaspDetails.nmNumber,
            savePaspDetails.dateIn,
            savePaspDetails.nmOrgIn,
            savePaspDetails.nmPlaceBird,
            savePaspDetails.nmCodeOrgIn,
            savePaspDetails.nmAddrReg)
            .compose(BaseResponse.fetchResult())
            .map { res -> res.first().run { SavePaspDetailsResult(nm_result, nm_link ?: "") } }

    override fun getCountries(): Single<List<CountryData>> =
        passportDataServiceApi.getComGetCountryList(sessionProvider.sessionId())
            .compose(BaseResponse.fetchResult())

    override fun getPassportDetails(): Single<PassportDetails> =
        passportDataServiceApi.getPassportDetails(sessionProvider.sessionId())
            .compose(BaseResponse.fetchResult())
                .map { it.first() }

}
