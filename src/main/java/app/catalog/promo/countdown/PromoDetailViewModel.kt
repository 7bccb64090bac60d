/*
 * Backs the promo detail screen. On construction it publishes the promo, starts a one-second
 * countdown to the promo's finish date and formats the start and finish dates into LiveData. The
 * use button loads the promo's services off the main thread and then navigates to the services
 * catalog screen. onCleared stops the timer.
 */
package app.catalog.promo.countdown

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.core.events.ServicesCatalogPromo20Screen
import app.core.live.formatDate
import app.ext.parseDate
import app.ext.logError
import app.promocode.CatalogGateway
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import ru.valledex.lkkcomu.domain.entity.catalog.CrmServicePromo20
import ru.valledex.lkkcomu.domain.entity.catalog.Service20

/**
 * Controller for promo detail view
 */
class PromoDetailViewModel(
        private val promocode: String?,
        private val promoService: CrmServicePromo20,
        private val catalogInteractor: CatalogGateway,
        private val schedulers: SchedulerProvider,
        private val router: AccountView
) : BaseViewModel() {

    /**
     * Held so onCleared can cancel it; it stays null when the finish date is empty or fails to
     * parse.
     */
    private var timer: CountDownTimer? = null

    val services = StatesBatch<List<Service20>>()
    val promoLiveData = MutableLiveData<CrmServicePromo20>()
    val timerActive = MutableLiveData<Boolean>()
    val timeLeft = MutableLiveData<Long>()
    val finished = MutableLiveData<Boolean>()
    /**
     * First is the formatted start date and second the formatted finish date; each is null when
     * its raw string is empty.
     */
    val dates = MutableLiveData<Pair<String?, String?>>()

    init {
        init()
    }

    private fun init() {
        promoLiveData.value = promoService
        startCountdown()
        formatDates()
    }

    fun goBack() = router.goBack()

    fun onUseBtClick() {
        // The request runs on the io scheduler and its result arrives on the main scheduler, so
        // navigation and the services batch update happen on the main thread; errors are logged
        // before they reach services.
        catalogInteractor.getServices20ForPromo(promocode, promoService)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .doOnSuccess { services20List -> router.navigateTo(ServicesCatalogPromo20Screen(services20List)) }
                .doOnError { logError(it) }
                .subscribeSingle(services)
                .untilDestroy()
    }

    override fun onCleared() {
        // Cancelling first stops further ticks from writing to LiveData once the view model is
        // cleared.
        timer?.cancel()
        super.onCleared()
    }

    private fun startCountdown() {
        if (promoService.dtFinish.isNotEmpty()) {
            try {
                // Milliseconds from now until the finish date; for example, a finish 90 seconds
                // away gives 90000, and timeLeft then gets the remaining time about every 1000 ms.
                val countdown: Long = promoService.dtFinish.parseDate().time - System.currentTimeMillis()
                timer = object : CountDownTimer(countdown, 1000L) {

                    override fun onFinish() {
                        finished.value = false
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        timeLeft.value = millisUntilFinished
                    }

                }.also(CountDownTimer::start)
                // Reached only when parsing succeeded and the timer started; a parse failure is
                // caught below and logged, and timerActive is left unset.
                timerActive.value = true
            } catch (e: RuntimeException) {
                logError(e)
            }
        }
    }

    private fun formatDates() {
        val start: String? = promoService.dtStart
                .takeIf { it.isNotEmpty() }
                ?.formatDate()

        val finish: String? = promoService.dtFinish
                .takeIf { it.isNotEmpty() }
                ?.formatDate()

        dates.value = Pair(start, finish)
    }
}
