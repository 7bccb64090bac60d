package app.profile.data

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.profile.CountryData
import ru.valledex.lkkcomu.data.api.model.response.profile.PassportDetails
import ru.valledex.lkkcomu.domain.entity.profile.SavePaspDetails
import ru.valledex.lkkcomu.domain.entity.profile.SavePaspDetailsResult

/**
 * The user's passport and SNILS data and the countries a passport may be issued in.
 */
interface PassportDataSource {
    fun savePassport(savePaspDetails: SavePaspDetails): Single<SavePaspDetailsResult>
    fun getCountries(): Single<List<CountryData>>
    fun getPassportDetails(): Single<PassportDetails>
}
