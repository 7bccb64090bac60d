/*
 * Contract for office data: offices and location are streamed as Observables, call-center contacts
 * arrive once as a Single, setProvider reports completion through a Completable, and setLocation
 * returns nothing.
 */
package app.payment.office

import io.reactivex.Observable
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.entity.office.CallCenterContact
import ru.valledex.lkkcomu.domain.entity.office.Location
import ru.valledex.lkkcomu.domain.entity.office.Office

interface OfficeContacts {
    val provider: Provider
    val location: Observable<Location>
    val offices: Observable<List<Office>>
    fun setProvider(provider: Provider): Completable
    val callCenterContacts: Single<List<CallCenterContact>>
    fun setLocation(location: Location)
}
