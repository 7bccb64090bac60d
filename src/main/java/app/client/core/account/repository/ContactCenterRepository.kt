package app.client.core.account.repository

import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.office.CallCenterContact

/** The call-centre phones of the providers. */
interface ContactCenterRepository {

    fun getCallCenterContacts(): Single<List<CallCenterContact>>
}
