/*
 * Declares the catalog operations used by the promocode code: fetches and orders returned as
 * RxJava Single or Completable values, plus a few synchronous flags and the selected-account
 * property. CatalogCache is the implementation shown, and it forwards nearly everything to
 * CatalogApi.
 */
package app.promocode

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.request.GooglePaymentRequest
import ru.valledex.lkkcomu.data.api.model.response.catalog.MesMobPayAddServiceResponse
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogPromoParams
import ru.valledex.lkkcomu.domain.entity.catalog.CrmPreCalc
import ru.valledex.lkkcomu.domain.entity.catalog.CrmServicePromo20
import ru.valledex.lkkcomu.domain.entity.catalog.FilterOrderService20
import ru.valledex.lkkcomu.domain.entity.catalog.FilterOrderedServices
import ru.valledex.lkkcomu.domain.entity.catalog.FilterServices
import ru.valledex.lkkcomu.domain.entity.catalog.LsPaidParams
import ru.valledex.lkkcomu.domain.entity.catalog.OrderResult
import ru.valledex.lkkcomu.domain.entity.catalog.OrderService
import ru.valledex.lkkcomu.domain.entity.catalog.OrderService20Result
import ru.valledex.lkkcomu.domain.entity.catalog.OrderedService
import ru.valledex.lkkcomu.domain.entity.catalog.OrderedService20Item
import ru.valledex.lkkcomu.domain.entity.catalog.PaidParams
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceAvail
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceCategory
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceGroup
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceHistory
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceRekv
import ru.valledex.lkkcomu.domain.entity.catalog.PromocodeAvailable
import ru.valledex.lkkcomu.domain.entity.catalog.Provider
import ru.valledex.lkkcomu.domain.entity.catalog.Region
import ru.valledex.lkkcomu.domain.entity.catalog.Service
import ru.valledex.lkkcomu.domain.entity.catalog.Service20
import ru.valledex.lkkcomu.domain.entity.catalog.VlData
import ru.valledex.lkkcomu.domain.entity.question.CrmServiceAttributes

interface CatalogGateway {

    val pageSize: Int

    /**
     * In CatalogCache a true answer also restarts the 10-second window, so call it only when a
     * refresh will follow; a second check right after returns false.
     */
    fun canRefresh(): Boolean

    fun getAvailablePromocodes(): Single<PromocodeAvailable>

    fun payWithGoogle(googlePaymentRequest: GooglePaymentRequest): Single<MesMobPayAddServiceResponse>

    fun syncCompletable(): Completable

    fun getPromoServices(lastName: String?, idBase: Long?): Single<List<CrmServicePromo20>>

    fun getPaidServiceRequisites(idPaidService: Long): Single<PaidServiceRekv>

    fun getPaidServiceGroups(idPaidService: Long?): Single<List<PaidServiceGroup>>

    /**
     * CatalogCache also stores a successful list in CacheInteractor before emitting it; a failure
     * is logged and still reaches the subscriber.
     */
    fun getProviders(): Single<List<Provider>>

    fun setCacheEnabled(enabled: Boolean)

    fun getAccountsCount(): Single<Int>

    fun getServiceAttributes(idService: String): Single<CrmServiceAttributes>

    fun isFromCache(): Boolean

    /**
     * Each entry's vlData comes back sorted newest dtRequest first, so if it is passed on to
     * toOrderedServiceItems, the day groups follow that order.
     */
    fun getOrderedServicesHistory(filter: FilterOrderedServices): Single<List<PaidServiceHistory>>

    fun getRegions(): Single<List<Region>>

    /**
     * Reads the same CatalogApi property that setCurrentAccount writes in CatalogCache; null means
     * nothing was set or null was set.
     */
    fun getCurrentAccount(): CatalogAccount?

    fun getOrderedServices(filter: FilterOrderedServices): Single<List<OrderedService>>

    /**
     * lastName defaults to null when omitted; as with providers, CatalogCache saves the returned
     * accounts to CacheInteractor.
     */
    fun getAccounts(lastName: Long? = null): Single<List<CatalogAccount>>

    fun isCatalogLoaded(): Boolean

    fun orderServices20(filter: FilterOrderService20, promocode: String): Single<OrderService20Result>

    fun getServices(filter: FilterServices): Single<List<Service>>

    fun getServices20ForPromo(ExCatalogId: String?, crmServicePromo20: CrmServicePromo20,): Single<List<Service20>>

    /**
     * CatalogCache subscribes this one on the IO scheduler itself; the other Singles run on
     * whatever scheduler the caller provides.
     */
    fun getLsPaidParams(ExCatalogId: String?): Single<LsPaidParams>

    fun orderService(orderService: OrderService): Single<OrderResult>

    fun getAvailableServices(): Single<List<PaidServiceAvail>>

    fun getPaidServiceStatus(kdPaidService: Long): Single<String>

    fun getPaidServiceCategories(idPaidService: String?): Single<List<PaidServiceCategory>>

    fun getPaidParams(idService: String): Single<PaidParams>

    fun getFilteredServices20(filter: FilterServices): Single<List<Service20>>

    fun setCurrentAccount(account: CatalogAccount?)

    fun getPromoPreCalc(catalogPromocodeParams: CatalogPromoParams): Single<CrmPreCalc>

    /**
     * Takes and returns Single values rather than lists. CatalogCache shows how the day key is derived.
     */
    fun toOrderedServiceItems(listData: Single<List<VlData>>): Single<List<OrderedService20Item>>
}
