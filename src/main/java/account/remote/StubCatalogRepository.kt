package account.remote

import app.catalog.api.CatalogApi
import app.domain.section.UiMetadataCache
import app.repository.CatalogRepository
import app.core.base.domain.SessionProvider
import io.reactivex.Completable as b_2
import io.reactivex.Single as u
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

    override fun setAccountEnabled(isAccountEnabled: Boolean): Unit = TODO()

    /**
     * Throws at call time, so callers get an error rather than false.
     */
    override fun isAvailable(): Boolean = TODO()

    /**
     * Throws at call time, like isAvailable.
     */
    override fun isPromoEnabled(): Boolean = TODO()

    /**
     * The lambda only builds a NotImplementedError; catalogService and the session are never used.
     */
    override fun getCompletable(): b_2 =
        b_2.error { NotImplementedError() }

    /**
     * Every u member built this way ignores its arguments and returns no catalog data.
     */
    override fun getServiceCount(): u<Int> =
        u.error { NotImplementedError() }

    override fun getFilteredServices(filter: FilterServices): u<List<Service20>> =
        u.error { NotImplementedError() }

    override fun getLsPaidParams(session: String?): u<LsPaidParams> =
        u.error { NotImplementedError() }

    override fun getServiceName(serviceId: Long): u<String> =
        u.error { NotImplementedError() }

    override fun getServiceAttributes(idService: String): u<CrmServiceAttributes> =
        u.error { NotImplementedError() }

    /**
     * Unlike its neighbours, this throws NotImplementedError at call time, before any u exists.
     */
    override fun calculatePromoPreCalc(catalogPromocodeParams: CatalogPromoParams): u<CrmPreCalc> =
        TODO()

    override fun getPromocodeAvailable(): u<PromocodeAvailable> =
        u.error { NotImplementedError() }

    override fun getPromocodeFilterList(promocode: String): u<List<VlPromocodeFilterResponse>> =
        u.error { NotImplementedError() }

    override fun getPaidServiceCategories(session: String?): u<List<PaidServiceCategory>> =
        u.error { NotImplementedError() }

    override fun getPaidServiceRekv(serviceId: Long): u<PaidServiceRekv> =
        u.error { NotImplementedError() }

    override fun orderService20(filter: FilterOrderService20, session: String?): u<OrderService20Result> =
        u.error { NotImplementedError() }

    override fun addGooglePayService(googlePaymentRequest: GooglePaymentRequest): u<MesMobPayAddServiceResponse> =
        u.error { NotImplementedError() }

    override fun getServicesByPromocodeFilter(promocodeFilterList: List<VlPromocodeFilterResponse?>): u<List<Service20>> =
        u.error { NotImplementedError() }

    override fun getCrmServicePromos(session: String?, crmServicePromoId: Long?): u<List<CrmServicePromo20>> =
        u.error { NotImplementedError() }

    override fun getPromoServices(
        session: String?,
        crmServicePromo20: CrmServicePromo20
    ): u<List<Service20>> =
        u.error { NotImplementedError() }

    /**
     * Both accessors throw, so even reading catalogAccount fails.
     */
    override var catalogAccount: CatalogAccount?
        get() = TODO()
        set(account) {
            // The assigned account is dropped because the setter throws.
            TODO()
        }
}
