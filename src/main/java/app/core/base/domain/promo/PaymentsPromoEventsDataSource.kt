package app.core.base.domain.promo

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.payment.promo.PromoEventsResponse

/** The server's promo campaigns for an account's payments. */
interface PaymentsPromoEventsDataSource {

    fun getPromoEvents(idService: Int): Single<List<PromoEventsResponse>>

    /** Joins the account to the campaign. */
    fun setPromoEvent(promoEventId: String, idService: Int): Completable

    fun getPromoEventsAlt(idService: Int): Single<List<PromoEventsResponse>>
}
