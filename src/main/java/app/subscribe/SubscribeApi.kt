/*
 * Declares one reactive query for a user's hanging-subscription records, taking the user id and a
 * boolean flag.
 */
package app.subscribe

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.subscribe.Reasonu421hangingSubscriptionData

interface SubscribeApi {
    fun getHangingSubscriptions(idUser: Int,
                                showActiveAndDisabledForProvider: Boolean)
            :Single<List<Reasonu421hangingSubscriptionData>>
}
