/*
 * Declares the source of a user's hanging-subscription records, queried by user id and an isAdmin
 * flag.
 */
package app.subscribe

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.subscribe.Reasonu421hangingSubscriptionData

interface SubscribeServiceRepo {
    fun getHangingSubscriptions(idUser: Int, isAdmin: Boolean): Single<List<Reasonu421hangingSubscriptionData>>
}
