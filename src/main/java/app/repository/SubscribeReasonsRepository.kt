/*
 * Fetches the hanging-subscription reasons list for the current session from SubscribeServiceApi.
 */
package app.repository

import io.reactivex.Single
import app.main.core.domain.SessionProvider
import app.subscribe.SubscribeServiceRepo
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.subscribe.Reasonu421hangingSubscriptionData
import ru.valledex.lkkcomu.data.api.service.SubscribeServiceApi

class SubscribeReasonsRepository(private val sessionProvider: SessionProvider,
                                 private val subscribeServiceApi: SubscribeServiceApi):
        SubscribeServiceRepo {

    override fun getHangingSubscriptions(codeEnum: Int, isSuspension: Boolean): Single<List<Reasonu421hangingSubscriptionData>>{
        // The session id is read on every call, and codeEnum and isSuspension are sent as given.
        // The response passes through BaseResponse.fetchResult().
        return subscribeServiceApi.getSubscrReasonsList(sessionProvider.getSessionId(), codeEnum, isSuspension)
                .compose(BaseResponse.fetchResult())
    }
}
