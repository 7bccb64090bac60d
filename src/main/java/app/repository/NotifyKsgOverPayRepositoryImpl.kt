/*
 * Wraps the Ksg overpay notification API: two save calls that report only completion and one check
 * call that unwraps a list through BaseResponse.fetchResult(), each sent with the session id
 * current at call time.
 */
package app.repository

import app.client.core.domain.SessionProvider
import app.account.validation.checkResponse
import app.client.core.domain.ksg.NotifyKsgOverPayRepo
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.notifyKsgOverPay.NotifyKsgOverPayResponse
import ru.valledex.lkkcomu.data.api.service.NotifyKsgOverPayApi

class NotifyKsgOverPayRepositoryImpl(
    private val sessionProvider: SessionProvider,
    private val notifyKsgOverPayApi: NotifyKsgOverPayApi
) : NotifyKsgOverPayRepo {

    override fun saveNotifyKsgOverPay(idNotify: String): Completable =
        notifyKsgOverPayApi.saveNotifyKsgOverPay(sessionId(), idNotify)
            .checkResponse()
            .ignoreElement()

    override fun saveNotifyKsgOverPayN(idNotify: String): Completable =
        notifyKsgOverPayApi.saveNotifyKsgOverPayN(sessionId(), idNotify)
            .checkResponse()
            .ignoreElement()

    override fun checkNotifyKsgOverPay(ksgCd: Int): Single<List<NotifyKsgOverPayResponse>> =
        notifyKsgOverPayApi.checkNotifyKsgOverPay(sessionId(), ksgCd)
            .compose(BaseResponse.fetchResult())

    /**
     * Reads the session id on each call, so a session change is picked up by the next request.
     */
    fun sessionId(): String {
        return sessionProvider.sessionId()
    }
}
