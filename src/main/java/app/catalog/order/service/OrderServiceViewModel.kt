package app.catalog.order.service

import app.account.view.AccountView
import app.account.view.cache.CacheInteractor
import app.promocode.CatalogGateway
import app.promocode.NumberRelay
import app.auth.rate.RatePrompt
import app.core.live.ConsumableValue
import app.core.ext.logError
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.SingleLiveEvent
import app.ui.catalog.order.listener.OrderListener
import app.core.events.PayScreen
import b.r.o_2
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.OrderResult
import ru.valledex.lkkcomu.domain.entity.catalog.OrderService
import ru.valledex.lkkcomu.domain.entity.catalog.PaidParams
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderServiceArgs

/**
 * Screen model for ordering a service: loads paid parameters, filters cached accounts by provider,
 * and submits one order at a time.
 */
class OrderServiceViewModel(
    private val cacheInteractor: CacheInteractor,
    private val catalogInteractor: CatalogGateway,
    private val schedulers: SchedulerProvider,
    private val rankingRepo: RatePrompt,
    private val catalogAccountChanger: NumberRelay,
    private val router: AccountView,
    val listener: OrderListener
) : BaseViewModel() {

    val paidParams = o_2<PaidParams>()
    val accounts = o_2<List<CatalogAccount>>()
    val progress = SingleLiveEvent<Boolean>()
    val errorState = SingleLiveEvent<String>()
    val orderResult = o_2<OrderResult>()

    /**
     * The same text is reported for both a failed parameter load and a failed order.
     */
    val unavailableMessage = "Сервис временно не доступен. Пожалуйста, попробуйте заказать услугу позднее"

    fun closeScreen() {
        router.hideLoading()
    }

    fun openLink(link: String) {
        router.navigate(PayScreen(link))
    }

    /**
     * Accounts come from the cache, not a request; an unknown providerId gives an empty list.
     */
    fun filterByKdProvider(providerId: Long) {
        accounts.j(cacheInteractor.accounts().filter { it.kdProvider == providerId })
    }

    fun loadParams(idService: String) {
        catalogInteractor.getPaidParams(idService)
            .K(schedulers.ioScheduler())
            .D(schedulers.mainScheduler())
            .I(
                {
                    paidParams.l(it)
                    // After a success errorState is given null, so observers can tell it from the
                    // failure path, which passes unavailableMessage.
                    errorState.l(null)
                },
                {
                    logError(it)
                    errorState.l(unavailableMessage)
                }
            ).untilDestroy()
    }

    fun dismiss() {
        router.hideLoading()
    }

    fun accept(params: OrderServiceArgs, address: String, firstName: String, lastName: String, middleName: String, phone: String, email: String, wsServiceI: Long, accountNumber: String) {
        // orderResult is handed null before each new order, so a result from an earlier order is
        // not read as this one's.
        orderResult.l(null)
        // The boolean from params.n() goes into the order as 1 or 0.
        val order = OrderService(
            params.d(),
            params.f(),
            params.e(),
            params.h(),
            params.b(),
            params.i(),
            params.k(),
            if (params.n()) 1 else 0,
            params.o(),
            address,
            params.g(),
            accountNumber,
            firstName, middleName, lastName, phone, email,
            wsServiceI,
            params.c()
        )
        catalogInteractor.orderService(order)
            .K(schedulers.ioScheduler())
            .D(schedulers.mainScheduler())
            .p { progress.l(true) }
            .n { progress.l(false) }
            .I(
                {
                    // Only a successful order counts toward the rating prompt and passes on
                    // accountNumber, before the result is published.
                    rankingRepo.incrementLaunches()
                    catalogAccountChanger.pushSecondNumber(accountNumber)
                    orderResult.l(it)
                },
                {
                    // Order failures go out through messageEvents instead of errorState, and the
                    // loading view is hidden.
                    logError(it)
                    messageEvents.j(ConsumableValue(unavailableMessage))
                    router.hideLoading()
                }
            ).untilDestroy()
    }
}
