package account.viewmodel.contract

import app.account.view.AccountView
import app.contract.ContractInteractor
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable

/** Adds a contract to the profile by the company's e-mail, INN and the contract's number. */
class CreateContractViewModel(
    private val contractInteractor: ContractInteractor,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    val addContractResult = StatesBatch<Unit>()

    /** The contracts are loaded again, so the accounts screen shows the new one. */
    fun addContract(email: String, inn: String, contractNumber: String) {
        contractInteractor.sendContractRequest(email, inn, contractNumber)
            .andThen(contractInteractor.getContracts())
            .ignoreElement()
            .subscribeOn(schedulers.ioScheduler())
            .subscribeCompletable(addContractResult)
            .let { addDisposable(it) }
    }

    fun goBack() = router.goBack()
}
