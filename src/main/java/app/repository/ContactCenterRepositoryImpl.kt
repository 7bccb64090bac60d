/*
 * Fetches the call-centre contacts. The phone list is requested with the current API version,
 * unwrapped through BaseResponse.fetchResult, and each item is mapped into a domain
 * CallCenterContact.
 */
package app.repository

import app.client.core.account.repository.ContactCenterRepository
import app.di.ApiVersionProvider
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.contacts_center.ContactCenterPhonesResponse
import ru.valledex.lkkcomu.data.api.model.response.contacts_center.toCallCenterContact
import ru.valledex.lkkcomu.data.api.service.ContactCenterService
import ru.valledex.lkkcomu.domain.entity.office.CallCenterContact

class ContactCenterRepositoryImpl(
    private val apiVersionProvider: ApiVersionProvider,
    private val contactCenterService: ContactCenterService,
) : ContactCenterRepository {

    override fun getCallCenterContacts(): Single<List<CallCenterContact>> {
        // The API version is read when this method is called, not when the returned Single is
        // subscribed.
        return contactCenterService.getContactCentrPhones(apiVersionProvider.getApiVersion())
            .compose(BaseResponse.fetchResult())
            .map { it.map(ContactCenterPhonesResponse::toCallCenterContact) }
    }
}
