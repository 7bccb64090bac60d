/*
 * Drives the account information screen. On creation it starts a refresh of account data, and it
 * exposes the three account info streams on the UI scheduler. It loads a contract's details when
 * that contract is expanded and sends the result out through contractsInfo as one-shot events,
 * while errors go to the base error events. subscribeReload clears the cache and signals listeners
 * on reloadSubject once that finishes.
 */
package app.accountinfo.moe

import account.info.AccountInfoRepo
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.core.live.ConsumableValue as Event
import app.ext.logError
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import io.reactivex.subjects.PublishSubject
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo

class AccountInfoPresenter(
    val accountInfoInteractor: AccountInfoRepo,
    val router: AccountView,
    val schedulers: SchedulerProvider
) :
    BaseViewModel() {

    val contractsInfo = MutableLiveData<Event<MoeContractsInfo>>()

    fun goBack() {
        router.goBack()
    }

    fun goBackOnClose() {
        router.goBack()
    }

    fun onMoeContractDropDown(moeContractsInfo: MoeContractsInfo) {
        // The request is skipped when the tapped item equals a recorded result. Only successful
        // results are recorded, so a failed load is tried again on the next tap.
        if (!droppedContracts.contains(moeContractsInfo)) {
            accountInfoInteractor.loadMoeContractsInfo(moeContractsInfo)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.ui())
                .subscribe({
                    droppedContracts.add(it)
                    contractsInfo.value = Event(it)
                }, { t ->
                    logError(t)
                    getErrorEvents().value = Event(t)
                })
                .untilDestroy()
        }
    }

    val loadEvents = StatesBatch<Unit>()
    val updateEvents = StatesBatch<Unit>()
    private val droppedContracts = mutableSetOf<MoeContractsInfo>()

    val contractsState =
        accountInfoInteractor
            .observeMoeAccountInfo()
            .observeOn(schedulers.ui())
    val serviceState =
        accountInfoInteractor
            .observeMesAccountInfo()
            .observeOn(schedulers.ui())
    val screenState =
        accountInfoInteractor
            .observeTkoAccountInfo()
            .observeOn(schedulers.ui())

    init {
        // Starts a refresh as soon as the presenter exists. Its progress and outcome are reported
        // through loadEvents, and the subscription ends with the presenter.
        accountInfoInteractor.refreshAccountInfo().subscribeCompletable(loadEvents).untilDestroy()
    }

    fun subscribeReload() {
        // Emits on reloadSubject only after the cache clear completes, so listeners reload against
        // an emptied cache; progress is tracked in updateEvents.
        accountInfoInteractor.clearCache().doOnComplete {
            reloadSubject.onNext(Event(Unit))
        }.subscribeCompletable(updateEvents).untilDestroy()
    }

    val reloadSubject = PublishSubject.create<Event<Unit>>()
}
