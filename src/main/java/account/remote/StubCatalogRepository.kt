/*
 * Extends CatalogRepository, passing it the service, session provider and metadata cache in that
 * order, and adds the CatalogApi members. Those members fail in two ways: plain members and the
 * catalogAccount property throw NotImplementedError at the call site, while the Rx members return
 * an error source that signals only on subscription. Callers therefore need a try/catch around the
 * plain members and an onError handler on the Rx ones.
 */
package account.remote

import app.catalog.api.CatalogApi
import app.domain.section.UiMetadataCache
import app.repository.CatalogRepository
import app.core.base.domain.SessionProvider
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.request.GooglePaymentRequest
import ru.valledex.lkkcomu.data.api.model.response.catalog.MesMobPayAddServiceResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.VlPromocodeFilterResponse
import ru.valledex.lkkcomu.data.api.service.CatalogService
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogPromoParams
import ru.valledex.lkkcomu.domain.entity.catalog.CrmPreCalc
import ru.valledex.lkkcomu.domain.entity.catalog.CrmServicePromo20
import ru.valledex.lkkcomu.domain.entity.catalog.FilterOrderService20
import ru.valledex.lkkcomu.domain.entity.catalog.FilterServices
import ru.valledex.lkkcomu.domain.entity.catalog.LsPaidParams
import ru.valledex.lkkcomu.domain.entity.catalog.OrderService20Result
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceCategory
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceRekv
import ru.valledex.lkkcomu.domain.entity.catalog.PromocodeAvailable
import ru.valledex.lkkcomu.domain.entity.catalog.Service20
import ru.valledex.lkkcomu.domain.entity.question.CrmServiceAttributes

/**
 * [CatalogRepository] whose [CatalogApi] members are not implemented:
 * they throw or emit [NotImplementedError].
 * **/
class StubCatalogRepository(
    uiMetadataCachedRepo: UiMetadataCache,
    catalogService: CatalogService,
    sessionProvider: SessionProvider,
) : CatalogRepository(
    catalogService, sessionProvider, uiMetadataCachedRepo
), CatalogApi {

    /**
     * The call throws before any state could change, so an exception propagates up the calling
     * thread every time.
     */
    override fun setAccountEnabled(isAccountEnabled: Boolean): Unit = TODO()

    /**
     * This throws rather than returning false, so it cannot serve as a check of whether the
     * catalog is usable.
     */
    override fun isAvailable(): Boolean = TODO()

    override fun isPromoEnabled(): Boolean = TODO()

    /**
     * The error is built lazily: nothing fails until subscription, and each subscriber receives
     * its own new NotImplementedError instance.
     */
    override fun getCompletable(): Completable =
        Completable.error { NotImplementedError() }

    /**
     * Every Single member built this way ignores its arguments and returns no catalog data.
     */
    override fun getServiceCount(): Single<Int> =
        Single.error { NotImplementedError() }

    /**
     * Whatever filter is passed, subscribers get onError; no list, empty or otherwise, is ever
     * emitted.
     */
    override fun getFilteredServices(filter: FilterServices): Single<List<Service20>> =
        Single.error { NotImplementedError() }

    /**
     * A null session takes exactly the same path as a non-null one.
     */
    override fun getLsPaidParams(session: String?): Single<LsPaidParams> =
        Single.error { NotImplementedError() }

    override fun getServiceName(serviceId: Long): Single<String> =
        Single.error { NotImplementedError() }

    override fun getServiceAttributes(idService: String): Single<CrmServiceAttributes> =
        Single.error { NotImplementedError() }

    /**
     * Unlike its neighbours, this throws NotImplementedError at call time, before any Single exists.
     */
    override fun calculatePromoPreCalc(catalogPromocodeParams: CatalogPromoParams): Single<CrmPreCalc> =
        TODO()

    /**
     * Subscribers cannot tell from this result whether promocodes exist; they only see the error.
     */
    override fun getPromocodeAvailable(): Single<PromocodeAvailable> =
        Single.error { NotImplementedError() }

    override fun getPromocodeFilterList(promocode: String): Single<List<VlPromocodeFilterResponse>> =
        Single.error { NotImplementedError() }

    override fun getPaidServiceCategories(session: String?): Single<List<PaidServiceCategory>> =
        Single.error { NotImplementedError() }

    override fun getPaidServiceRekv(serviceId: Long): Single<PaidServiceRekv> =
        Single.error { NotImplementedError() }

    /**
     * No order is placed; subscribing only delivers the error.
     */
    override fun orderService20(filter: FilterOrderService20, session: String?): Single<OrderService20Result> =
        Single.error { NotImplementedError() }

    /**
     * No payment request is sent anywhere; the request object is not read.
     */
    override fun addGooglePayService(googlePaymentRequest: GooglePaymentRequest): Single<MesMobPayAddServiceResponse> =
        Single.error { NotImplementedError() }

    /**
     * Null elements in the list make no difference, because the list is not read.
     */
    override fun getServicesByPromocodeFilter(promocodeFilterList: List<VlPromocodeFilterResponse?>): Single<List<Service20>> =
        Single.error { NotImplementedError() }

    /**
     * Both arguments may be null; every combination yields the same error.
     */
    override fun getCrmServicePromos(session: String?, crmServicePromoId: Long?): Single<List<CrmServicePromo20>> =
        Single.error { NotImplementedError() }

    override fun getPromoServices(
        session: String?,
        crmServicePromo20: CrmServicePromo20
    ): Single<List<Service20>> =
        Single.error { NotImplementedError() }

    /**
     * Reading or assigning this property throws at once, so even a plain assignment from a caller
     * fails synchronously.
     */
    override var catalogAccount: CatalogAccount?
        get() = TODO()
        set(account) {
            TODO()
        }
}
