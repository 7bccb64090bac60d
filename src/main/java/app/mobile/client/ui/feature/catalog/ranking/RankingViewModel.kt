/*
 * Decides what leaving the payment page does. On the first press it may ask for a rating;
 * otherwise it hands the account number to the relay, fires the order listener and returns to the
 * catalog screen. It also logs the payment metric.
 */
package app.mobile.client.ui.feature.catalog.ranking

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.promocode.NumberRelay
import app.auth.rate.RatePrompt
import app.metrics.AppMetricTools
import app.metrics.MetricEvent
import app.ui.base.BaseViewModel
import app.mobile.client.ui.feature.catalog.main.OrderListener
import app.core.events.ServicesCatalogScreen
import app.core.live.ConsumableValue

class RankingViewModel(
    private val accountNumber: String,
    private val rankingRepo: RatePrompt,
    private val router: AccountView,
    val listener: OrderListener,
    private val catalogAccountChanger: NumberRelay,
    private val appMetricTools: AppMetricTools
) : BaseViewModel() {

    private var clickCount: Int = 0

    val rankingLiveData = MutableLiveData<ConsumableValue<Unit>?>()

    init {
        // A prompt is also posted at creation whenever shouldShowPrompt is true.
        if (isRankingAvailable()) {
            rankingLiveData.postValue(ConsumableValue(Unit))
        }
    }

    fun onRankingClick() {
        // The check uses the count before the increment. First press: 0 is not above 0, the count
        // becomes 1, and a prompt is posted if allowed, or else the page is left. Second press: 1
        // > 0, so the count resets to 0 and the page is left.
        if (clickCount++ > 0) {
            clickCount = 0
            catalogAccountChanger.pushSecondNumber(accountNumber)
            listener.onAction {}
            router.backTo(ServicesCatalogScreen)
        } else {
            if (clickCount == 1 && isRankingAvailable()) {
                rankingLiveData.postValue(ConsumableValue(Unit))
            } else {
                listener.onAction {}
                catalogAccountChanger.pushSecondNumber(accountNumber)
                router.backTo(ServicesCatalogScreen)
            }
        }
    }

    private fun isRankingAvailable(): Boolean {
        return rankingRepo.shouldShowPrompt()
    }

    fun sendPaymentEvent() {
        appMetricTools.logEvent(MetricEvent.ServicePaymentEvent)
    }
}
