/*
 * Loads the paid service groups for a chosen provider and the services that match the current
 * filter, and exposes both through LiveData. Each request runs on the io scheduler and delivers on
 * the main scheduler. Starting a new request first cancels the one before it, so a slow earlier
 * response cannot overwrite a later one. indexes holds a string resource that reports the service
 * load as loading, not selected, empty, found or failed. Ordering a service builds order arguments
 * and sends the router to the order screen.
 */
package app.catalog.filter

import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import ru.valledex.lkkcomu.R
import app.account.view.AccountView
import app.account.cache.CacheInteractor
import app.promocode.CatalogGateway
import app.promocode.NumberRelay
import app.auth.rate.RatePrompt
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceGroup
import ru.valledex.lkkcomu.domain.entity.catalog.Service
import app.ui.base.SchedulerProvider
import app.core.events.OrderServiceScreen
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderServiceArgs
import app.ext.logError

class PaidServicesViewModel(
    cacheInteractor: CacheInteractor,
    rankingRepo:RatePrompt,
    catalogInteractor: CatalogGateway,
    catalogAccountChanger: NumberRelay,
    schedulers: SchedulerProvider,
    router: AccountView
) : CatalogFilterViewModel(cacheInteractor, rankingRepo, catalogInteractor, catalogAccountChanger, schedulers, router) {
    override val isSelectionLocked: Boolean
        get() = enabled

    override fun onProviderChanged(providerId: Long?, providerName: String?) {
        // Disposing the previous group request before subscribing means only the latest provider's
        // groups reach paidServiceGroups. The new disposable is also tied to untilDestroy.
        groupsDisposable?.dispose()
        catalogInteractor.getPaidServiceGroups(providerId)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe({ paidServiceGroups.value = it }, PaidServicesErrorLogger::invoke)
                .also { groupsDisposable = it }
                .untilDestroy()
    }

    override fun loadServices() {
        requestDisposables.clear()
        // No request is made when there is neither a service id nor a provider. For example, an
        // idService of "" with kdProvider 5 still loads, but "" with a null provider shows the
        // not-selected message.
        if (filterServices.idService.isNullOrEmpty() && filterServices.kdProvider == null) {
            services.value = emptyList()
            indexes.value = R.string.services_filter_not_selected
            return
        }

        catalogInteractor.getServices(filterServices)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .doOnSubscribe {
                    // The loading message and enabled selection are set as soon as the request is
                    // subscribed.
                    indexes.value = R.string.services_loading
                    selectionEnabled.value = true
                }
                .doOnError {
                    // A failed load leaves no stale services and says so, then is logged.
                    selectionEnabled.value = false
                    services.value = emptyList()
                    indexes.value = R.string.services_load_error
                }
                .subscribe({ list ->
                    services.value = list
                    // An empty result is reported separately from a failed load.
                    indexes.value = if (list.isEmpty()) R.string.services_not_found else R.string.services_found
                }, ServicesErrorLogger::invoke)
                .addTo(requestDisposables)
    }

    /**
     * The filter's service id falls back to an empty string when it is null. All other fields come
     * from the service, plus the view model's account number.
     */
    fun orderService(service: Service) {
        val args = OrderServiceArgs(
                accountNumber,
                service.kdProvider,
                filterServices.idService ?: "",
                service.title,
                service.price,
                service.kdPaidService,
                service.kdTpPriceList,
                service.dtPriceList,
                service.nmPriceList,
                service.nmPriceListCode,
                service.prLs,
                service.paymentTypes,
                service.kdRegion,
                service.idCrmPaidService
        )
        router.navigateTo(OrderServiceScreen(args))
    }

    /**
     * Group and service load errors are passed to logError through separate function objects.
     */
    private object PaidServicesErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) = logError(e)
    }

    private object ServicesErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) = logError(e)
    }

    private var enabled = false
    private var groupsDisposable: Disposable? = null
    val paidServiceGroups = MutableLiveData<List<PaidServiceGroup>>()
    val services = MutableLiveData<List<Service>>()

}
