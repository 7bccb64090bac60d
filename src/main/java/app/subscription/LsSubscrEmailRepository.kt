/*
 * Declares fetching the email subscription responses for a numeric service id.
 */
package app.subscription

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.profile.SetLsSubscrEmailResponse

interface LsSubscrEmailRepository {
    fun getSubscrEmails(serviceId: Int): Single<List<SetLsSubscrEmailResponse>>
}
