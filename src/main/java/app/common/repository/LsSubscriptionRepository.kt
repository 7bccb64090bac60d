package app.common.repository

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.profile.SetLsSubscrEmailResponse

/** The accounts' e-mail subscriptions to an event. */
interface LsSubscriptionRepository {
    fun setLsSubscriptionEvent(event: Int): Single<List<SetLsSubscrEmailResponse>>
}
