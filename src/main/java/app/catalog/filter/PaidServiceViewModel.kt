/*
 * Loads the data for a paid-service screen and routes navigation from it. On construction it
 * starts two loads, one for promos of the filter's service and one for the filtered services. Each
 * load is subscribed on the IO scheduler, observed on the main scheduler, and published through a
 * StatesBatch holder that the screen reads via getPromosState and getServicesState. Each result
 * also carries, in a ConsumableValue, the first item matching the promo id or price-list row given
 * at construction. Navigation goes through AppRouter: back, checkout, promo details, and ordering
 * a service, which needs the filter's provider and service ids.
 */
package app.catalog.filter

import app.core.events.OrderService20Screen
import app.core.events.PromoDetailsScreen
import app.core.events.PromocodeScreen
import app.core.live.ConsumableValue
import app.navigation.router.AppRouter
import app.promocode.CatalogGateway
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import androidx.lifecycle.MutableLiveData
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaymentMethodId
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.CrmServicePromo20
import ru.valledex.lkkcomu.domain.entity.catalog.FilterServices
import ru.valledex.lkkcomu.domain.entity.catalog.Service20
import ru.valledex.lkkcomu.presentation.screen.catalog.filter.model.Promos20Ui
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderService20Args

/**
 * selectedPositionArg is used only for the promo request. uuidPriceListRow and idPromo pick which
 * loaded service or promo is singled out in the results.
 */
class PaidServiceViewModel(
    private val filterServices: FilterServices,
    selectedPositionArg: Long?,
    private val uuidPriceListRow: String?,
    private val idPromo: String?,
    private val catalogInteractor: CatalogGateway,
    schedulers: SchedulerProvider,
    private val router: AppRouter
) : BaseViewModel() {
    var selectedPosition: Int? = null
    private val servicesState: StatesBatch<ServicesResult> = StatesBatch()
    private val promosState: StatesBatch<Promos20Ui> = StatesBatch()
    /**
     * Set once in init from whether the catalog is already loaded; nothing in this class changes
     * it afterwards.
     */
    private val isLoading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Both loads start here, so their subscriptions begin as soon as the view model is created.
     * The loading flag is set synchronously after them.
     */
    init {
        loadPromos(selectedPositionArg, schedulers)
        loadServices(schedulers)
        loadLoadingState()
    }

    fun getServicesState(): StatesBatch<ServicesResult> {
        return servicesState
    }

    fun getIsLoading(): MutableLiveData<Boolean> {
        return isLoading
    }

    fun goBack() {
        router.goBack()
    }

    fun openCheckout() {
        router.navigateTo(PromocodeScreen)
    }

    fun openPromo(crmPromoService20: CrmServicePromo20) {
        // Passes the filter's service id, which may be null, along with the chosen promo.
        router.navigateTo(PromoDetailsScreen(filterServices.idService, crmPromoService20))
    }

    fun orderService(service: Service20) {
        // Does nothing unless the filter has both a service id and a provider code. Otherwise it
        // gathers the order fields from the service and the current account and opens the order
        // screen.
        if (!(filterServices.idService == null || filterServices.kdProvider == null)) {
            val account: CatalogAccount? = this.catalogInteractor.getCurrentAccount()
            val pr = router
            val kdProvider: Long = filterServices.kdProvider!!
            val idService: String = filterServices.idService!!
            // Without a current account, the account number and the address fall back to empty
            // strings, and the order still proceeds.
            val nmAccount: String = account?.number ?: ""
            val nmAbbr: String = service.nmAbbr
            val nmService: String = service.description
            val title: String = service.title
            val price: Double = service.price
            val kdTpPriceType: Int = service.kdTpPriceType
            val nmTpPriceType: String? = service.nmTpPriceType
            val nmAddress: String? = account?.nmAddress
            val nmAddr = nmAddress ?: ""
            val uuidPriceListRow: String? = service.uuidPriceListRow
            val linkPhoto: String? = service.imageUrl
            val paymentMethodIds: List<PaymentMethodId> = service.paymentMethodIds

            // The service object is also passed whole, next to the fields copied out of it.
            pr.navigateTo(
                OrderService20Screen(
                    OrderService20Args(
                        kdProvider,
                        idService,
                        nmAccount,
                        nmAbbr,
                        nmService,
                        title,
                        price,
                        kdTpPriceType,
                        nmTpPriceType,
                        nmAddr,
                        uuidPriceListRow,
                        linkPhoto,
                        paymentMethodIds,
                        service,
                        ""
                    )
                )
            )
        }
    }

    private fun loadServices(k: SchedulerProvider) {
        val u1 = catalogInteractor.getFilteredServices20(filterServices).subscribeOn(k.ioScheduler())
            .observeOn(k.mainScheduler())
        // Pairs the full list with the first service whose uuidPriceListRow equals the one given
        // at construction; if none match, the wrapped value is null. For example, rows [r1, r2,
        // r2] with argument r2 single out the second service.
        val u2 = u1.map { services ->
            ServicesResult(
                services,
                ConsumableValue(services.firstOrNull { it.uuidPriceListRow == uuidPriceListRow })
            )
        }
        // The subscription is handed to addDisposable, and its states go into servicesState.
        addDisposable(
            u2.subscribeSingle(servicesState)
        )
    }

    private fun loadLoadingState() {
        // Reads the interactor's catalog-loaded flag at this moment; later changes are not
        // observed here.
        this.isLoading.value = this.catalogInteractor.isCatalogLoaded()
    }

    fun getPromosState(): StatesBatch<Promos20Ui> {
        return promosState
    }

    private fun loadPromos(selectedPosition: Long?, k: SchedulerProvider) {
        val u1 =
            catalogInteractor.getPromoServices(filterServices.idService, selectedPosition).subscribeOn(k.ioScheduler())
                .observeOn(k.mainScheduler())
        // Follows the same pattern as loadServices: the whole promo list plus the first promo
        // whose idPromo equals the constructor argument, or null if none match.
        val u2 = u1.map { promos ->
            Promos20Ui(promos, ConsumableValue(promos.firstOrNull { it.idPromo == idPromo }))
        }
        addDisposable(
            u2.subscribeSingle(promosState)
        )
    }


}
