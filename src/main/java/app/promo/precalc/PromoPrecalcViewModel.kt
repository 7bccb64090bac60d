/*
 * This view model checks a promocode and, once the check completes, loads the services for that
 * code and navigates to the catalog screen with them. A failed check is posted to errorState
 * wrapped in ConsumableValue. The services load reports its states through serviceStates, which
 * the fragment observes. Both subscriptions are bound to untilDestroy.
 */
package app.promo.precalc

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.core.events.ServicesCatalogPromocodeScreen
import app.core.live.ConsumableValue
import app.promocode.ServiceSource
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import ru.valledex.lkkcomu.domain.entity.catalog.Service20
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException

class PromoPrecalcViewModel(private val promocodeInteractor: ServiceSource, private val schedulers: SchedulerProvider, private val router: AccountView) : BaseViewModel() {

    val serviceStates = StatesBatch<List<Service20>>()
    val errorState : MutableLiveData<ConsumableValue<Exception>> = MutableLiveData()

    fun onCloseClick() {
        router.goBack()
    }

    fun onPromocodeButtonClick(promocode: String) {
        // No schedulers are applied to the check, unlike the services load. Any Throwable that is
        // not an Exception is wrapped in one, so errorState always holds a single type.
        val sub = promocodeInteractor.syncCompletable(promocode).subscribe({
            continueWithPromocode(promocode)
        }, {
            // validation errors and any other failure of the promocode check are both passed on
            errorState.postValue(ConsumableValue(it as? Exception ?: Exception(it)))
        })
        sub.untilDestroy()
    }

    private fun continueWithPromocode(promocode: String) {
        // The load runs on the io scheduler and is observed on the main scheduler, so the
        // navigation in doOnSuccess runs on the main thread.
        val services = promocodeInteractor.getServices20(promocode).subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
        // Only a successful load navigates, passing along both the loaded services and the code
        // that was entered.
        services.doOnSuccess {
            router.navigateTo(ServicesCatalogPromocodeScreen(it, promocode))
        }.subscribeSingle(serviceStates).untilDestroy()
    }

}
