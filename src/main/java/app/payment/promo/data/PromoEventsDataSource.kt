package app.payment.promo.data

import app.core.base.domain.promo.PaymentsPromoEventsDataSource
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.payment.promo.PromoEventsResponse

/**
 * Promo campaigns of an account: the Mir campaigns offered before paying, the alternative ones of
 * the payment screen, and joining one.
 */
class PromoEventsDataSource(private val repository: PaymentsPromoEventsDataSource) {

    fun getPromoEvents(idService: Int): Single<List<PromoEventsResponse>> = repository.getPromoEvents(idService)

    fun getArchivedPromoEvents(serviceId: Int): Single<List<PromoEventsResponse>> = repository.getPromoEventsAlt(serviceId)

    fun participatePromoEvent(promoEventId: String, idService: Int): Completable =
        repository.setPromoEvent(promoEventId, idService)
}
