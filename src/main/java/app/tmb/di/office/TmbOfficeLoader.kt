/*
 * Loads the office list from the source and gives each office its distance from the current
 * location. It then refreshes the shared cache and publishes the list on the offices stream,
 * completing without a value.
 */
package app.tmb.di.office

import app.profile.BaseOfficeInteractor
import app.tmb.di.source.TmbOfficeSource
import io.reactivex.Completable
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.entity.office.Location
import ru.valledex.lkkcomu.domain.entity.office.Office

class TmbOfficeLoader(
    private val tmbOfficeRepository: TmbOfficeSource
) : BaseOfficeInteractor() {

    override fun getProvider(): Provider {
        return Provider.TMB
    }

    override fun loadOffices(provider: Provider): Completable {
        return tmbOfficeRepository.offices
            .map {
                officesCache.clear()
                // Requires locationStream to hold a Location; if it holds none, this cast throws
                // and the Completable fails.
                val location = locationStream.value as Location

                // Distances are only computed when a location is known
                if (location.lat != 0.0 && location.lon != 0.0){
                    it.forEach { v: Office ->
                        v.distance = location.calculateDistraction(v.location)
                    }
                }

                officesCache.addAll(it)
                officesStream.accept(it)
            }
            .ignoreElement()
    }

}
