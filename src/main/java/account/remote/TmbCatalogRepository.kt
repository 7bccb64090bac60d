package account.remote

import app.catalog.api.CatalogApi
import app.core.base.domain.SessionProvider
import app.data.mapper.toCrmPreCalc
import app.data.mapper.toCrmServiceAttributes
import app.data.mapper.toCrmServicePromo20
import app.data.mapper.toLsPaidParams
import app.data.mapper.toOrderService20Result
import app.data.mapper.toPaidServiceCategory
import app.data.mapper.toPaidServiceRekv
import app.data.mapper.toService20
import com.google.gson.Gson
import app.domain.section.UiMetadataCache
import app.repository.CatalogRepository
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.request.GooglePaymentRequest
import ru.valledex.lkkcomu.data.api.model.request.mapToRequest
import ru.valledex.lkkcomu.data.api.model.response.catalog.MesMobPayAddServiceResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.VlPromocodeFilterResponse
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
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
 * This flavour's paid-services catalog: the classic catalog of [CatalogRepository], the account the catalog works on
 * and its state, and the services-2.0 queries, each a request through [CatalogService].
 */
class TmbCatalogRepository(
    uiMetadataCachedRepo: UiMetadataCache,
    private val catalogService: CatalogService,
    sessionProvider: SessionProvider,
) : CatalogRepository(
    catalogService, sessionProvider, uiMetadataCachedRepo
), CatalogApi {

    /** The account chosen in the catalog's account field; the order forms are filled for it. */
    @Volatile
    override var catalogAccount: CatalogAccount? = null

    /**
     * Whether paying an order first offers the ways to pay (the bank's page or Google Pay): CatalogCache's
     * isFromCache, set by its setCacheEnabled.
     */
    @Volatile
    private var accountEnabled = true

    /** Whether the services-2.0 catalog has been loaded: then its services offer entering a promocode. */
    @Volatile
    private var catalogLoaded = false

    override fun setAccountEnabled(isAccountEnabled: Boolean) {
        accountEnabled = isAccountEnabled
    }

    override fun isAvailable(): Boolean = catalogLoaded

    override fun isPromoEnabled(): Boolean = accountEnabled

    /** Loads the catalog's categories for the chosen account again. */
    override fun getCompletable(): Completable =
        getPaidServiceCategories(catalogAccount?.idService).ignoreElement()

    /** The number of the accounts the catalog offers. */
    override fun getServiceCount(): Single<Int> = getAccounts(null).map { it.size }

    /** The categories of the services of the account [session] (its id_service). */
    override fun getPaidServiceCategories(session: String?): Single<List<PaidServiceCategory>> =
        catalogService.getPaidServiceCategories(getSessionId(), session)
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toPaidServiceCategory() } }
            .doOnSuccess { catalogLoaded = true }

    override fun getFilteredServices(filter: FilterServices): Single<List<Service20>> =
        catalogService.getFilteredServices(
            getSessionId(),
            filter.idService,
            filter.kdProvider,
            filter.paidServiceGroup,
            filter.idMeterType,
            filter.idDepartment,
            filter.kdRegion
        )
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toService20() } }

    /** The region, meter type and department of the provider account [session] (its vl_provider). */
    override fun getLsPaidParams(session: String?): Single<LsPaidParams> =
        catalogService.getLsPaidParams(getSessionId(), session)
            .compose(BaseResponse.fetchResult())
            .map { it.first().toLsPaidParams() }

    /** The order form of the services of the account [idService]: its attributes and the documents it takes. */
    override fun getServiceAttributes(idService: String): Single<CrmServiceAttributes> =
        catalogService.getServiceAttributes(getSessionId(), idService)
            .compose(BaseResponse.fetchResult())
            .map { it.toCrmServiceAttributes() }

    override fun calculatePromoPreCalc(catalogPromocodeParams: CatalogPromoParams): Single<CrmPreCalc> =
        catalogService.calculatePromoPreCalc(
            getSessionId(),
            catalogPromocodeParams.idService,
            catalogPromocodeParams.uuidPriceListRow,
            catalogPromocodeParams.promocode
        )
            .compose(BaseResponse.fetchResult())
            .map { it.first().toCrmPreCalc() }

    /** Orders the service with the promocode [session] (empty for none); the files go as one JSON string. */
    override fun orderService20(filter: FilterOrderService20, session: String?): Single<OrderService20Result> =
        catalogService.orderService20(
            getSessionId(),
            filter.idCrmService,
            filter.idCrmProvider,
            filter.nmLs,
            filter.uuidPriceRow,
            filter.prProductLs,
            filter.jsonAttributes,
            Gson().toJson(filter.fileUploaded.map { it.mapToRequest() }),
            filter.nnSeance,
            session?.takeIf { it.isNotEmpty() }
        )
            .compose(BaseResponse.fetchResult())
            .map { it.first().toOrderService20Result() }

    /** The link to the bill of the contract [serviceId]: the ordered list downloads the bill from it. */
    override fun getServiceName(serviceId: Long): Single<String> =
        catalogService.getServiceName(getSessionId(), serviceId)
            .compose(BaseResponse.fetchResult())
            .map { it.first().nmLink.orEmpty() }

    // Whether promocodes are offered: not yet requested.
    override fun getPromocodeAvailable(): Single<PromocodeAvailable> =
        Single.error { NotImplementedError() }

    /** The price-list rows the promocode applies to, with their discounts; none when it applies to no service. */
    override fun getPromocodeFilterList(promocode: String): Single<List<VlPromocodeFilterResponse>> =
        catalogService.getPromocodeFilterList(getSessionId(), promocode)
            .compose(BaseResponse.fetchResult())

    /** The ordered service [serviceId] (a services-2.0 request) with its contracts, their state and payment. */
    override fun getPaidServiceRekv(serviceId: Long): Single<PaidServiceRekv> =
        catalogService.getPaidServiceRekv(getSessionId(), serviceId)
            .compose(BaseResponse.fetchResult())
            .map { it.first().toPaidServiceRekv() }

    override fun addGooglePayService(googlePaymentRequest: GooglePaymentRequest): Single<MesMobPayAddServiceResponse> =
        with(googlePaymentRequest) {
            catalogService.addGooglePayService(getSessionId(), idIndication, nnAccount, smContract, googleToken, userMetrica)
        }
            .compose(BaseResponse.fetchResult())
            .map { it.first() }

    /** The services of the promocode's price-list rows; the rows go as one JSON list. */
    override fun getServicesByPromocodeFilter(promocodeFilterList: List<VlPromocodeFilterResponse?>): Single<List<Service20>> =
        catalogService.getServicesByPromocodeFilter(getSessionId(), Gson().toJson(promocodeFilterList.filterNotNull()))
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toService20() } }

    /** The promotions of the account [session] (its id_service), of the category [crmServicePromoId] if it is given. */
    override fun getCrmServicePromos(session: String?, crmServicePromoId: Long?): Single<List<CrmServicePromo20>> =
        catalogService.getCrmServicePromos(getSessionId(), session, crmServicePromoId)
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toCrmServicePromo20() } }

    /** The services of the account [session] (its id_service) that the promotion applies to. */
    override fun getPromoServices(session: String?, crmServicePromo20: CrmServicePromo20): Single<List<Service20>> =
        catalogService.getPromoServices(getSessionId(), session, crmServicePromo20.idPromo)
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toService20() } }
}
