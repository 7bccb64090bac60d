/*
 * Reads and sets payment promo events for a service through PromoEventsService, sending the
 * session token as contentType on every call. Both list queries unwrap the reply with fetchResult
 * and return the whole list.
 */
package app.payment

import app.core.base.domain.SessionProvider
import app.core.base.domain.promo.PaymentsPromoEventsDataSource
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.promo.PromoEventsResponse
import ru.valledex.lkkcomu.data.api.service.PromoEventsService

class PromoEventsRepositoryImpl (
    private val remoteDataSource: PromoEventsService,
    private val sessionProvider: SessionProvider
) : PaymentsPromoEventsDataSource {
    /**
     * The getter runs on each access, so every request uses the token current at call time, not
     * one captured at construction.
     */
    private val contentType: String get() = sessionProvider.getSessionToken()

    override fun getPromoEvents(idService: Int): Single<List<PromoEventsResponse>> {
        return remoteDataSource.payPromoEvents(
            contentType = contentType,
            idService = idService
        ).compose(BaseResponse.fetchResult())
    }


    /**
     * The service's Completable is returned as is, without fetchResult unwrapping.
     */
    override fun setPromoEvent(promoEventId: String, idService: Int): Completable {
        return remoteDataSource.payPromoEventSet(
            contentType = contentType,
            idService = idService,
            idCampaign = promoEventId
        )
    }
    override fun getPromoEventsAlt(idService: Int): Single<List<PromoEventsResponse>> {
        return remoteDataSource.payPromoEventsAlt(
            contentType = contentType,
            idService = idService
        ).compose(BaseResponse.fetchResult())
    }
}
