/*
 * Forwards the hanging-subscription query to SubscribeServiceRepo, passing
 * showActiveAndDisabledForProvider as that repository's isAdmin argument, and subscribes the work
 * on the IO scheduler.
 */
package app.subscribe

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.data.api.model.response.subscribe.Reasonu421hangingSubscriptionData

class SubscribeApiImpl(private val subscribeServiceRepo: SubscribeServiceRepo) : SubscribeApi {
    override fun getHangingSubscriptions(idUser: Int,
                                         showActiveAndDisabledForProvider: Boolean): Single<List<Reasonu421hangingSubscriptionData>> {
        return subscribeServiceRepo.getHangingSubscriptions(idUser, showActiveAndDisabledForProvider)
                .subscribeOn(Schedulers.io())
    }

}
