package app.account.view.office

import io.reactivex.Completable
import io.reactivex.Observable
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.entity.office.Location
import ru.valledex.lkkcomu.domain.entity.office.Office

/**
 * Loads the offices of one provider and keeps them, with the user's location, as streams.
 */
interface OfficeLoader {

    fun getProvider(): Provider

    fun loadOffices(provider: Provider): Completable

    fun observeOffices(): Observable<List<Office>>

    fun observeLocation(): Observable<Location>

    fun setLocation(location: Location)
}
