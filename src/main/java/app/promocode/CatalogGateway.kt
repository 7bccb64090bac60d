package app.promocode

import io.reactivex.Completable as b_2
import io.reactivex.Single as u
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

/**
 * Catalog operations over CatalogApi. CatalogCache also caches providers and accounts, sorts
 * history entries and groups ordered items by day.
 */
interface CatalogGateway {

    /**
     * CatalogCache fixes this at 10.
     */
    val pageSize: Int

    /**
     * Not a pure query: in CatalogCache a true result also starts a new 10-second window, so call
     * it once per refresh attempt.
     */
    fun canRefresh(): Boolean

    fun getAvailablePromocodes(): u<PromocodeAvailable>

    fun payWithGoogle(googlePaymentRequest: GooglePaymentRequest): u<MesMobPayAddServiceResponse>

    fun syncCompletable(): b_2

    /**
     * lastName here is a String?, unlike the Long? in getAccounts.
     */
    fun getPromoServices(lastName: String?, idBase: Long?): u<List<CrmServicePromo20>>

    fun getPaidServiceRequisites(idPaidService: Long): u<PaidServiceRekv>

    fun getPaidServiceGroups(idPaidService: Long?): u<List<PaidServiceGroup>>

    fun getProviders(): u<List<Provider>>

    fun setCacheEnabled(enabled: Boolean)

    fun getAccountsCount(): u<Int>

    fun getServiceAttributes(idService: String): u<CrmServiceAttributes>

    fun isFromCache(): Boolean

    /**
     * In CatalogCache each entry's vlData comes back sorted newest request first.
     */
    fun getOrderedServicesHistory(filter: FilterOrderedServices): u<List<PaidServiceHistory>>

    fun getRegions(): u<List<Region>>

    fun getCurrentAccount(): CatalogAccount?

    fun getOrderedServices(filter: FilterOrderedServices): u<List<OrderedService>>

    /**
     * The null default is declared only here. Kotlin overrides cannot redeclare it, so they
     * inherit this one.
     */
    fun getAccounts(lastName: Long? = null): u<List<CatalogAccount>>

    fun isCatalogLoaded(): Boolean

    fun orderServices20(filter: FilterOrderService20, promocode: String): u<OrderService20Result>

    fun getServices(filter: FilterServices): u<List<Service>>

    fun getServices20ForPromo(ExCatalogId: String?, crmServicePromo20: CrmServicePromo20,): u<List<Service20>>

    fun getLsPaidParams(ExCatalogId: String?): u<LsPaidParams>

    fun orderService(orderService: OrderService): u<OrderResult>

    fun getAvailableServices(): u<List<PaidServiceAvail>>

    fun getPaidServiceStatus(kdPaidService: Long): u<String>

    fun getPaidServiceCategories(idPaidService: String?): u<List<PaidServiceCategory>>

    fun getPaidParams(idService: String): u<PaidParams>

    fun getFilteredServices20(filter: FilterServices): u<List<Service20>>

    fun setCurrentAccount(account: CatalogAccount?)

    fun getPromoPreCalc(catalogPromocodeParams: CatalogPromoParams): u<CrmPreCalc>

    /**
     * Takes and returns u values rather than lists. CatalogCache shows how the day key is derived.
     */
    fun toOrderedServiceItems(listData: u<List<VlData>>): u<List<OrderedService20Item>>
}
