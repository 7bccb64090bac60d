/*
 * Implements LsSubscrEmailRepository by passing the service id to getLsEmailSubscriptions on the
 * aliased ProfileRepository. It adds no scheduler or mapping.
 */
package app.subscription

import app.client.core.account.repository.ProfileRepository as LsSubscriptionRepository
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.profile.SetLsSubscrEmailResponse

class LsSubscrEmailInteractor(
    private val lsSubscrByEventRepo: LsSubscriptionRepository
) : LsSubscrEmailRepository {

    override fun getSubscrEmails(serviceId: Int): Single<List<SetLsSubscrEmailResponse>> = lsSubscrByEventRepo.getLsEmailSubscriptions(serviceId)
}
