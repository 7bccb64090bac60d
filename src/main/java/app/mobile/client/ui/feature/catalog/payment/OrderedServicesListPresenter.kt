/*
 * render checks the filter, asks the catalog gateway for the services ordered under it, and
 * publishes them to orderedServices. A status text goes to periodIndexLiveData and the loading
 * flag to loadingLiveData. With no account number or provider it publishes an empty list and the
 * no-account text without calling the gateway. On an error the list is emptied and the
 * service-unavailable message goes to accountNumberLiveData.
 */
package app.mobile.client.ui.feature.catalog.payment

import androidx.lifecycle.MutableLiveData
import app.account.cache.CacheInteractor
import app.account.view.AccountView
import app.ext.logError
import app.filter.services.FilteredServicesPresenter
import app.filter.services.FilteredServicesPresenter.PeriodType
import app.promocode.CatalogGateway
import app.promocode.NumberRelay
import app.resources.StringIds
import app.ui.base.SchedulerProvider
import io.reactivex.rxkotlin.addTo
import ru.valledex.lkkcomu.domain.entity.catalog.OrderedService

/**
 * The services ordered on the chosen account in the chosen period (classic catalog).
 */
class OrderedServicesListPresenter(
    cacheInteractor: CacheInteractor,
    catalogInteractor: CatalogGateway,
    catalogAccountChanger: NumberRelay,
    schedulers: SchedulerProvider,
    router: AccountView
) : FilteredServicesPresenter(cacheInteractor, catalogInteractor, catalogAccountChanger, schedulers, router) {

    val orderedServices = MutableLiveData<List<OrderedService>>()

    override fun render() {
        // Drops any load still running, so a stale result cannot overwrite the result of the
        // current filter.
        subscriptions.clear()
        if (filter.accountNumber.isNullOrEmpty() || filter.provider == null) {
            orderedServices.value = emptyList()
            periodIndexLiveData.value = StringIds.noAccountSelected
            return
        }
        // The fetch runs on the IO scheduler, and the results arrive on the main scheduler because
        // the LiveData value setters below require the main thread.
        catalogInteractor.getOrderedServices(filter)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe {
                // Set when the subscription starts. doFinally clears the flag on both success and
                // error.
                loadingLiveData.value = true
                periodIndexLiveData.value = StringIds.servicesLoading
            }
            .doFinally { loadingLiveData.value = false }
            .subscribe({
                orderedServices.value = it
                // A non-empty list gets the title. An empty one gets the message for its period,
                // so an empty result with SIX_MONTH shows noServicesSixMonths. The when has no
                // else, so a new PeriodType value needs a branch here.
                periodIndexLiveData.value = if (it.isNotEmpty()) StringIds.orderedServicesTitle else when (selectedPeriod) {
                    PeriodType.THREE_MONTH -> StringIds.noServicesThreeMonths
                    PeriodType.SIX_MONTH -> StringIds.noServicesSixMonths
                    PeriodType.ONE_YEAR -> StringIds.noServicesOneYear
                    PeriodType.THREE_YEAR -> StringIds.noServicesThreeYears
                }
            }, {
                logError(it)
                orderedServices.value = emptyList()
                // On an error the title stays and the failure text goes to accountNumberLiveData.
                periodIndexLiveData.value = StringIds.orderedServicesTitle
                accountNumberLiveData.value = serviceUnavailableMessage
            })
            .addTo(subscriptions)
    }
}
