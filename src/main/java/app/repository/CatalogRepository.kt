/*
 * Adapts a remote catalog service and a cached UI metadata source to CatalogApi, returning RxJava
 * Singles. Each network method reads the session id from SessionProvider when it is invoked and
 * passes it as the first argument. It then unwraps the response with BaseResponse.fetchResult()
 * and converts raw items to domain entities through mapper extension functions. Section element
 * lookups go to UiMetadataCache instead of the network service. History filters share one date
 * formatter that turns start and end times into request strings.
 */
package app.repository

import app.client.core.domain.Logger
import app.core.base.domain.SessionProvider
import app.catalog.api.CatalogApi
import app.domain.section.UiMetadataCache
import app.data.mapper.toAccount
import app.data.mapper.toOrderedService
import app.data.mapper.toPaidParams
import app.data.mapper.toPaidServiceAvail
import app.data.mapper.toPaidServiceGroup
import app.data.mapper.toPaidServiceHistory
import app.data.mapper.toProvider
import app.data.mapper.toRegion
import app.data.mapper.toService
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Locale
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.service.CatalogService
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.FilterOrderedServices
import ru.valledex.lkkcomu.domain.entity.catalog.FilterServices
import ru.valledex.lkkcomu.domain.entity.catalog.OrderResult
import ru.valledex.lkkcomu.domain.entity.catalog.OrderService
import ru.valledex.lkkcomu.domain.entity.catalog.OrderedService
import ru.valledex.lkkcomu.domain.entity.catalog.PaidParams
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceAvail
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceGroup
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceHistory
import ru.valledex.lkkcomu.domain.entity.catalog.Provider
import ru.valledex.lkkcomu.domain.entity.catalog.Region
import ru.valledex.lkkcomu.domain.entity.catalog.Service
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Abstract, so only a subclass can be instantiated; all three dependencies are held for the
 * object's lifetime and never replaced.
 */
abstract class CatalogRepository(
    private val catalogService: CatalogService,
    private val sessionProvider: SessionProvider,
    private val uiMetadataCachedRepo: UiMetadataCache
) : CatalogApi {
    /**
     * Shared by both history requests. The pattern gives a four-digit year, then two-digit month
     * and day joined by hyphens. Locale.US keeps ASCII digits whatever the device locale. The day
     * is taken in the JVM default time zone.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * The spread operator re-expands the vararg, so the cache receives the same element codes in
     * the same order.
     */
    override fun getSectionElementsByKd(
        kdSection: Int,
        vararg kdElement: Int
    ): Single<List<Element>> = uiMetadataCachedRepo.getElements(kdSection, *kdElement)

    /**
     * Only the first data entry is used. If data is null or empty, or that entry has null
     * elements, the whole response is logged and an empty list is emitted instead of an error.
     */
    override fun getSectionElements(kdSection: Int): Single<List<Element>> =
        uiMetadataCachedRepo.getExample(kdSection).map { response ->
            response.data
                .orEmpty()
                .firstOrNull()
                ?.elements
                ?: emptyList<Element>().also {
                Logger.log("The GetSectionElements response with kd_section $kdSection does not have elements, Model: $response")
            }
        }

    /**
     * Not cached: every request reads the provider again, so a session change applies to the next
     * call built.
     */
    fun getSessionId(): String = sessionProvider.session

    /**
     * A null id is forwarded unchanged to the service.
     */
    override fun getPaidServiceGroups(id: Long?): Single<List<PaidServiceGroup>> {
        return catalogService.getPaidServiceGroups(getSessionId(), id)
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toPaidServiceGroup() } }
    }

    override fun getProviders(): Single<List<Provider>> =
        catalogService.getProviderList(getSessionId())
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toProvider() } }

    /**
     * Uses the CRM history endpoint; it formats the filter's date range the same way
     * getOrderedServices does.
     */
    override fun getPaidServiceHistory(
        filter: FilterOrderedServices
    ): Single<List<PaidServiceHistory>> =
        catalogService.getCRMServicesHistory(
            getSessionId(),
            filter.provider,
            filter.accountNumber,
            simpleDateFormat.format(filter.startTime),
            simpleDateFormat.format(filter.endTime)
        ).compose(BaseResponse.fetchResult())
            .map { it.map { item -> item.toPaidServiceHistory() } }

    override fun getRegions(): Single<List<Region>> =
        catalogService.getRegions(getSessionId())
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toRegion() } }

    /**
     * The filter's account number is handed to the mapper for every item, so each OrderedService
     * carries the account it was requested for.
     */
    override fun getOrderedServices(filter: FilterOrderedServices): Single<List<OrderedService>> {
        return catalogService.getServicesHistory(
            getSessionId(),
            filter.provider,
            filter.accountNumber,
            simpleDateFormat.format(filter.startTime),
            simpleDateFormat.format(filter.endTime)
        )
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toOrderedService(filter.accountNumber) } }
    }

    override fun getAccounts(id: Long?): Single<List<CatalogAccount>> =
        catalogService.getLSList(getSessionId(), id)
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toAccount() } }

    /**
     * Filter fields are passed positionally, so their order must match the service method's
     * parameter order.
     */
    override fun getServices(filter: FilterServices): Single<List<Service>> =
        catalogService.getServices(
            getSessionId(),
            filter.idService,
            filter.kdProvider,
            filter.paidServiceGroup,
            filter.idMeterType,
            filter.idDepartment,
            filter.kdRegion
        )
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toService() } }


    /**
     * Only the first result item is read. An empty list makes first() throw inside map, so the
     * Single emits NoSuchElementException instead of a result.
     */
    override fun createOrder(orderService: OrderService): Single<OrderResult> =
        catalogService.createOrderService(
            getSessionId(),
            orderService.idService,
            orderService.kdProvider,
            orderService.kdPaidService,
            orderService.kdTpriceList,
            orderService.dtPriceList,
            orderService.nmPriceList,
            orderService.nmPriceListCode,
            orderService.prLs,
            orderService.vlPrice,
            orderService.nmAddress,
            orderService.kdRegion,
            orderService.nnLs,
            orderService.nmFirst,
            orderService.nmLast,
            orderService.nmMiddle,
            orderService.nnPhone,
            orderService.nmEmail,
            orderService.kdPaymentType,
            orderService.idCrmPaidService
        )
            .compose(BaseResponse.fetchResult())
            .map { list ->
                val first = list.first()
                // A missing link becomes an empty string, so OrderResult never holds a null link
                // from this path.
                OrderResult(first.nm_result, first.nm_link ?: "")
            }

    override fun getPaidServiceAvail(): Single<List<PaidServiceAvail>> =
        catalogService.getPaidServiceAvail(getSessionId())
            .compose(BaseResponse.fetchResult())
            .map { list -> list.map { it.toPaidServiceAvail() } }

    /**
     * As in createOrder, only the first item is mapped, and an empty response surfaces as an error
     * from first().
     */
    override fun getPaidParams(idService: String): Single<PaidParams> =
        catalogService.getPaidParams(getSessionId(), idService)
            .compose(BaseResponse.fetchResult())
            .map { list -> list.first().toPaidParams() }

}
