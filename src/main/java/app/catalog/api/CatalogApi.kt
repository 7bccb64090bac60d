/*
 * Declares the paid-services calls. Every backend query returns an RxJava Single, which delivers
 * one value or an error, and getCompletable returns a Completable. setAccountEnabled, isAvailable,
 * isPromoEnabled and catalogAccount are read or set directly, without Rx.
 */
package app.catalog.api

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.request.GooglePaymentRequest
import ru.valledex.lkkcomu.data.api.model.response.catalog.MesMobPayAddServiceResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.VlPromocodeFilterResponse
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
import ru.valledex.lkkcomu.domain.entity.question.CrmServiceAttributes
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * The paid-services backend: CatalogRepository answers the catalog and order calls,
 * this flavour's TmbCatalogRepository the catalog's account and state, and the services-2.0 ones.
 */
interface CatalogApi {

    /**
     * kdElement is a vararg, so any number of element codes, none included, can follow the section
     * code.
     */
    fun getSectionElementsByKd(kdSection: Int, vararg kdElement: Int): Single<List<Element>>

    fun getSectionElements(kdSection: Int): Single<List<Element>>

    /**
     * id is nullable, so the call can be made without a group id.
     */
    fun getPaidServiceGroups(id: Long?): Single<List<PaidServiceGroup>>

    fun getProviders(): Single<List<Provider>>

    fun getPaidServiceHistory(filter: FilterOrderedServices): Single<List<PaidServiceHistory>>

    fun getRegions(): Single<List<Region>>

    fun getOrderedServices(filter: FilterOrderedServices): Single<List<OrderedService>>

    /**
     * Takes the same nullable id as getPaidServiceGroups.
     */
    fun getAccounts(id: Long?): Single<List<CatalogAccount>>

    fun getServices(filter: FilterServices): Single<List<Service>>

    /**
     * createOrder and orderService20 are separate order calls, with different request and result
     * types.
     */
    fun createOrder(orderService: OrderService): Single<OrderResult>

    fun getPaidServiceAvail(): Single<List<PaidServiceAvail>>

    /**
     * Takes the service id as a String, as getServiceAttributes does, while getServiceName and
     * getPaidServiceRekv take a Long.
     */
    fun getPaidParams(idService: String): Single<PaidParams>

    fun setAccountEnabled(isAccountEnabled: Boolean)

    fun isAvailable(): Boolean

    fun isPromoEnabled(): Boolean

    fun getCompletable(): Completable

    fun getServiceCount(): Single<Int>

    fun getFilteredServices(filter: FilterServices): Single<List<Service20>>

    /**
     * session is nullable here and in every other call that takes it.
     */
    fun getLsPaidParams(session: String?): Single<LsPaidParams>

    fun getServiceName(serviceId: Long): Single<String>

    fun getServiceAttributes(idService: String): Single<CrmServiceAttributes>

    fun calculatePromoPreCalc(catalogPromocodeParams: CatalogPromoParams): Single<CrmPreCalc>

    fun getPromocodeAvailable(): Single<PromocodeAvailable>

    fun getPromocodeFilterList(promocode: String): Single<List<VlPromocodeFilterResponse>>

    fun getPaidServiceCategories(session: String?): Single<List<PaidServiceCategory>>

    fun getPaidServiceRekv(serviceId: Long): Single<PaidServiceRekv>

    fun orderService20(filter: FilterOrderService20, session: String?): Single<OrderService20Result>

    fun addGooglePayService(googlePaymentRequest: GooglePaymentRequest): Single<MesMobPayAddServiceResponse>

    /**
     * Accepts nullable entries, so the list from getPromocodeFilterList can be passed as it is,
     * since a List of non-null responses is also a List of nullable ones.
     */
    fun getServicesByPromocodeFilter(promocodeFilterList: List<VlPromocodeFilterResponse?>): Single<List<Service20>>

    fun getCrmServicePromos(session: String?, crmServicePromoId: Long?): Single<List<CrmServicePromo20>>

    /**
     * Takes a CrmServicePromo20 of the type getCrmServicePromos yields, so the two calls chain.
     */
    fun getPromoServices(session: String?, crmServicePromo20: CrmServicePromo20): Single<List<Service20>>

    /**
     * A plain nullable property; implementations must allow both reading and writing it.
     */
    var catalogAccount: CatalogAccount?
}
