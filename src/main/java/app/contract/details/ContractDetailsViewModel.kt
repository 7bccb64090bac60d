/*
 * Holds one Contract and runs its interactor calls off the UI thread, posting results on the UI
 * scheduler into holders that ContractDetailsFragment observes. Construction starts loading
 * details into contractData at once, and every subscription is registered with addDisposable.
 * Delete, link loading and navigation are triggered by the fragment's buttons.
 */
package app.contract.details

import app.account.view.AccountView
import app.contract.ContractInteractor
import notifications.ui.NotificationsFragment.Companion.AccountItemType
import app.ui.base.BaseViewModel
import app.ui.base.LiveDataHolder
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeSingle
import app.core.events.NotificationHistoryScreen
import ru.valledex.lkkcomu.model.pojo.`in`.Contract

class ContractDetailsViewModel(
    private val contract: Contract,
    private val contractInteractor: ContractInteractor,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
): BaseViewModel() {

    private val _contractDisabledEvents = LiveDataHolder<Unit>()
    /**
     * Public names expose the same holder objects as the private ones, not copies.
     */
    val contractDisabledEvents = _contractDisabledEvents

    private val _contractData = StatesBatch<Contract>()

    private val _errors = LiveDataHolder<String?>()
    val errors = _errors
    val contractData = _contractData

    init {
        // Runs on construction, so data is already loading when the fragment first observes.
        loadContract()
    }

    fun loadContract() {
        // Can be called again; each call adds another subscription writing into the same batch.
        val loadContract = contractInteractor.loadContractDetails(contract)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .subscribeSingle(_contractData)
        addDisposable(loadContract)
    }

    fun deleteContract() {
        // The disabled event fires only after the delete call completes and
        // the contracts reload then yields. Its value is dropped, and only completion reaches
        // _contractDisabledEvents.
        val deleteContractChain = contractInteractor.requestContractCode(contract.idService)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .andThen(contractInteractor.getContracts())
            .ignoreElement()
            .subscribeCompletable(_contractDisabledEvents)
        // Because observeOn sits before andThen, getContracts is subscribed from the UI scheduler
        // after the delete completes.
        addDisposable(deleteContractChain)
    }

    fun openContractScreen() {
        // The contract is stored through the interactor before navigating, in that order.
        contractInteractor.saveContract(contract)
        router.navigateTo(
            NotificationHistoryScreen(
                AccountItemType.CONTRACT
            )
        )
    }

    // The received string is opened as a link by the screen
    fun loadContractGroup() {
        // The link result goes into _errors, which the fragment opens through UrlOpener.
        addDisposable(
            contractInteractor.getContractLink(contract.idService)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.ui())
                .subscribeSingle(_errors)
        )
    }
}
