/*
 * Drives the service-order screen: it loads paid-service parameters, offers cached accounts
 * filtered by provider, and submits an order built from the screen arguments plus the contact data
 * the user entered. Each remote call runs on the IO scheduler, delivers on the main scheduler, and
 * is tied to the view model's lifetime through untilDestroy. Results reach the view through
 * LiveData fields. loadParams fills paidParams and errorState, accept fills progress and
 * orderResult, and filterByKdProvider fills accounts. Navigation goes through the router. A
 * successful order also bumps the rating prompt's launch count and passes the account number to
 * the number relay.
 */
package app.catalog.order.service

import app.account.view.AccountView
import app.account.cache.CacheInteractor
import app.promocode.CatalogGateway
import app.promocode.NumberRelay
import app.auth.rate.RatePrompt
import app.core.live.ConsumableValue
import app.ext.logError
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.SingleLiveEvent
import app.mobile.client.ui.feature.catalog.main.OrderListener
import app.core.events.PayScreen
import androidx.lifecycle.MutableLiveData
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.OrderResult
import ru.valledex.lkkcomu.domain.entity.catalog.OrderService
import ru.valledex.lkkcomu.domain.entity.catalog.PaidParams
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderServiceArgs

class OrderServiceViewModel(
    private val cacheInteractor: CacheInteractor,
    private val catalogInteractor: CatalogGateway,
    private val schedulers: SchedulerProvider,
    private val rankingRepo: RatePrompt,
    private val catalogAccountChanger: NumberRelay,
    private val router: AccountView,
    val listener: OrderListener
) : BaseViewModel() {

    val paidParams = MutableLiveData<PaidParams>()
    val accounts = MutableLiveData<List<CatalogAccount>>()
    val progress = SingleLiveEvent<Boolean>()
    val errorState = SingleLiveEvent<String>()
    /**
     * Set to null at the start of every accept call and to the server result on success, so
     * observers must handle null.
     */
    val orderResult = MutableLiveData<OrderResult>()

    /** The service being ordered, for the rating prompt. */
    var rankingId: Long? = null

    /**
     * Used both as the loadParams error state and as the message event when an order fails.
     */
    val unavailableMessage = "Сервис временно не доступен. Пожалуйста, попробуйте заказать услугу позднее"

    fun closeScreen() {
        router.goBack()
    }

    fun openLink(link: String) {
        router.navigate(PayScreen(link))
    }

    fun filterByKdProvider(providerId: Long) {
        // Reads the cache synchronously and posts only the accounts whose kdProvider equals
        // providerId; no match posts an empty list.
        accounts.postValue(cacheInteractor.cachedAccounts().filter { it.kdProvider == providerId })
    }

    fun loadParams(idService: String) {
        catalogInteractor.getPaidParams(idService)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .subscribe(
                {
                    // On success the params are published and errorState is set to null, so a view
                    // still showing an earlier failure message can clear it.
                    paidParams.setValue(it)
                    errorState.setValue(null)
                },
                {
                    logError(it)
                    // The user always gets this fixed text; the throwable's own message only goes
                    // to the log.
                    errorState.setValue(unavailableMessage)
                }
            ).untilDestroy()
    }

    fun dismiss() {
        router.goBack()
    }

    fun accept(params: OrderServiceArgs, address: String, firstName: String, lastName: String, middleName: String, phone: String, email: String, wsServiceI: Long, accountNumber: String) {
        // Resetting first keeps a repeated accept from showing the previous order's result while
        // the new request is in flight.
        orderResult.setValue(null)
        // The boolean from params.prLs goes into the order as 1 or 0.
        val order = OrderService(
            params.idService,
            params.kdProvider,
            params.kdPaidService,
            params.kdTpPriceList,
            params.dtPriceList,
            params.nmPriceList,
            params.nmPriceListCode,
            if (params.prLs == true) 1 else 0,
            params.price,
            address,
            params.kdRegion,
            accountNumber,
            firstName, middleName, lastName, phone, email,
            wsServiceI,
            params.idCrmPaidService
        )
        // progress turns true on subscribe and false in doFinally, which runs after success, error
        // or disposal, so the indicator is cleared on every path.
        catalogInteractor.orderService(order)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe { progress.setValue(true) }
            .doFinally { progress.setValue(false) }
            .subscribe(
                {
                    // These side effects run only for a successful order, and they run before the
                    // result is published.
                    rankingRepo.incrementLaunches()
                    catalogAccountChanger.pushSecondNumber(accountNumber)
                    orderResult.setValue(it)
                },
                {
                    // Order failures go out through messageEvents instead of errorState, and the
                    // current screen is closed.
                    logError(it)
                    getMessageEvents().postValue(ConsumableValue(unavailableMessage))
                    router.goBack()
                }
            ).untilDestroy()
    }
}
