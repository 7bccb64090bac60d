/*
 * Implements CatalogGateway mostly by forwarding each call to CatalogApi and returning its Single
 * or Completable as is. The caller chooses the scheduler, except in getLsPaidParams. On success,
 * provider and account lists are also written to CacheInteractor, and failures on those two are
 * logged but still reach the subscriber. The selected account is kept on the CatalogApi object, so
 * getCurrentAccount and setCurrentAccount share that one property. The class's own logic is
 * limited to a time throttle in canRefresh, newest-first sorting of history entries and grouping
 * of VlData by calendar day.
 */
package app.promocode

import app.account.cache.CacheInteractor
import app.catalog.api.CatalogApi
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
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
import timber.log.Timber

class CatalogCache(
    private val cacheInteractor: CacheInteractor,
    private val catalogRepository: CatalogApi
) : CatalogGateway{

    /**
     * Fixed at 10 for every instance and not read anywhere in this class; callers get it through
     * the gateway.
     */
    override val pageSize: Int = 10

    /**
     * Epoch milliseconds of the last refresh that canRefresh allowed; the initial 0 makes the
     * first call pass.
     */
    private var lastRequestTime: Long = 0L

    // Allows a refresh at most once every 10 seconds
    override fun canRefresh(): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        // The timestamp moves only on success, so rejected calls don't extend the wait: if a
        // refresh was allowed at 100000, a call at 105000 sees 5000 and fails, while one at 110000
        // sees exactly 10000, passes and becomes the new start.
        if (currentTime - lastRequestTime < 10000) {
            return false
        } else {
            lastRequestTime = currentTime
        }
        return true
    }

    override fun getAvailablePromocodes(): Single<PromocodeAvailable> =
        catalogRepository.getPromocodeAvailable()

    override fun payWithGoogle(googlePaymentRequest: GooglePaymentRequest): Single<MesMobPayAddServiceResponse> =
        catalogRepository.addGooglePayService(googlePaymentRequest)

    override fun syncCompletable(): Completable =
        catalogRepository.getCompletable()

    override fun getPromoServices(lastName: String?, idBase: Long?): Single<List<CrmServicePromo20>> =
        catalogRepository.getCrmServicePromos(lastName, idBase)

    override fun getPaidServiceRequisites(idPaidService: Long): Single<PaidServiceRekv> =
        catalogRepository.getPaidServiceRekv(idPaidService)

    override fun getPaidServiceGroups(idPaidService: Long?): Single<List<PaidServiceGroup>> =
        catalogRepository.getPaidServiceGroups(idPaidService)

    /**
     * doOnSuccess saves the list before the subscriber receives it, and doOnError only logs, so
     * the error still propagates; getAccounts follows the same pattern.
     */
    override fun getProviders(): Single<List<Provider>> =
        catalogRepository.getProviders().doOnSuccess {
            cacheInteractor.saveProviders(it)
        }.doOnError { Timber.e(it) }

    override fun setCacheEnabled(enabled: Boolean) {
        catalogRepository.setAccountEnabled(enabled)
    }

    override fun getAccountsCount(): Single<Int> =
        catalogRepository.getServiceCount()

    override fun getServiceAttributes(idService: String): Single<CrmServiceAttributes> =
        catalogRepository.getServiceAttributes(idService)

    override fun isFromCache(): Boolean =
        catalogRepository.isPromoEnabled()

    override fun getOrderedServicesHistory(filter: FilterOrderedServices): Single<List<PaidServiceHistory>> =
        catalogRepository.getPaidServiceHistory(filter).map {
            // Each history item is copied with its vlData reordered by dtRequest descending,
            // because the comparator swaps o1 and o2; entries at 1, 5, 3 become 5, 3, 1.
            // sortedWith is stable, so equal times keep the server order, compareValues puts any
            // null dtRequest last, and a null vlData stays null.
            it.map { p ->
                val vlDataNew = p.vlData?.sortedWith { o1, o2 ->
                    compareValues(o2.dtRequest, o1.dtRequest)
                }
                p.copy(vlData = vlDataNew)
            }
        }

    override fun getRegions(): Single<List<Region>> =
        catalogRepository.getRegions()

    override fun getCurrentAccount(): CatalogAccount? =
        catalogRepository.catalogAccount

    override fun getOrderedServices(filter: FilterOrderedServices): Single<List<OrderedService>> =
        catalogRepository.getOrderedServices(filter)

    override fun getAccounts(lastName: Long?): Single<List<CatalogAccount>> =
        catalogRepository.getAccounts(lastName).doOnSuccess {
            cacheInteractor.saveAccounts(it)
        }.doOnError { Timber.e(it) }

    override fun isCatalogLoaded(): Boolean =
        catalogRepository.isAvailable()

    override fun orderServices20(filter: FilterOrderService20, promocode: String): Single<OrderService20Result> =
        catalogRepository.orderService20(filter, promocode)

    override fun getServices(filter: FilterServices): Single<List<Service>> =
        catalogRepository.getServices(filter)

    override fun getServices20ForPromo(ExCatalogId: String?, crmServicePromo20: CrmServicePromo20): Single<List<Service20>> =
        catalogRepository.getPromoServices(ExCatalogId, crmServicePromo20)

    /**
     * The only call here given its own scheduler, so this request runs on the IO pool even if the
     * subscriber sets none.
     */
    override fun getLsPaidParams(ExCatalogId: String?): Single<LsPaidParams> =
        catalogRepository.getLsPaidParams(ExCatalogId).subscribeOn(Schedulers.io())

    override fun orderService(orderService: OrderService): Single<OrderResult> =
        catalogRepository.createOrder(orderService)

    override fun getAvailableServices(): Single<List<PaidServiceAvail>> =
        catalogRepository.getPaidServiceAvail()

    override fun getPaidServiceStatus(kdPaidService: Long): Single<String> =
        catalogRepository.getServiceName(kdPaidService)

    override fun getPaidServiceCategories(idPaidService: String?): Single<List<PaidServiceCategory>> =
        catalogRepository.getPaidServiceCategories(idPaidService)

    override fun getPaidParams(idService: String): Single<PaidParams> =
        catalogRepository.getPaidParams(idService)

    override fun getFilteredServices20(filter: FilterServices): Single<List<Service20>> =
        catalogRepository.getFilteredServices(filter)

    /**
     * Writes straight to CatalogApi and keeps no copy here, so getCurrentAccount sees the change
     * at once.
     */
    override fun setCurrentAccount(account: CatalogAccount?) {
        catalogRepository.catalogAccount = account
    }

    override fun getPromoPreCalc(catalogPromocodeParams: CatalogPromoParams): Single<CrmPreCalc> =
        catalogRepository.calculatePromoPreCalc(catalogPromocodeParams)

    override fun toOrderedServiceItems(listData: Single<List<VlData>>): Single<List<OrderedService20Item>> {
        // A new formatter is made per call; the pattern has no time part, which is what lets the
        // format and parse round trip below truncate each timestamp to its day.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)

        // Groups the entries by request day, keeping their original order
        return listData.map { vlData ->
            val result: MutableList<OrderedService20Item> = mutableListOf()
            // Formatting then parsing drops the time and leaves midnight of that day in the
            // default time zone as the key, so requests at 09:00 and 17:30 on one day share a
            // group. mutableMapOf is a LinkedHashMap, so days appear in order of first occurrence
            // and entries keep their input order. Nothing is re-sorted, and an empty list gives an
            // empty result.
            vlData.groupByTo(mutableMapOf(), {dateFormat.parse(dateFormat.format(it.dtRequest)) }).forEach {
                result.add(OrderedService20Item(it.key, it.value))
            }
            result
        }
    }
}
