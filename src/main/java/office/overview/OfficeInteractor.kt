/*
 * Implements OfficeContacts by passing offices and location through to OfficeLoader and the
 * call-centre phones through to ContactCenterRepository. The location and offices streams are
 * fetched from the loader again on every property read. The selected provider is the only state
 * the class keeps: it starts as the loader's provider and changes only through setProvider.
 */
package office.overview

import app.account.view.office.OfficeLoader
import app.client.core.account.repository.ContactCenterRepository
import app.payment.office.OfficeContacts
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.entity.office.CallCenterContact
import ru.valledex.lkkcomu.domain.entity.office.Location
import ru.valledex.lkkcomu.domain.entity.office.Office

/**
 * The offices screen's data: the loader's offices and location, and the call-centre phones.
 */
class OfficeInteractor(
    private val officeLoader: OfficeLoader,
    private val contactCenterRepository: ContactCenterRepository
) : OfficeContacts {

    override var provider: Provider = officeLoader.getProvider()
        private set

    override val location: Observable<Location>
        get() = officeLoader.observeLocation()

    override val offices: Observable<List<Office>>
        get() = officeLoader.observeOffices()

    /**
     * The provider changes only when the returned Completable completes. A failed load, or a
     * result nobody subscribes to, leaves the previous provider in place.
     */
    override fun setProvider(provider: Provider): Completable {
        return officeLoader.loadOffices(provider)
            .doOnComplete { this.provider = provider }
    }

    override val callCenterContacts: Single<List<CallCenterContact>>
        get() = contactCenterRepository.getCallCenterContacts()

    override fun setLocation(location: Location) {
        officeLoader.setLocation(location)
    }
}
