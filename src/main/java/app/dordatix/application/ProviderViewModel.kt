/*
 * Backs a provider-selection screen. On creation it loads elements and the provider list. Once the
 * view has set selectedProviderId, requestTempLs sends that id together with the entered nnLs
 * string, and the result goes to tempLsData. Every request runs on the IO scheduler, is observed
 * on the UI scheduler and is bound to the view model's lifetime. Navigation methods open the help
 * or applications screens, or go back.
 */
package app.dordatix.application

import app.account.view.AccountView as BaseRouter
import app.dordatix.data.DordatixRepository
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import app.core.events.HelpInformationScreen
import app.core.events.MyApplicationsScreen
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetCrmRegPowerSupplyTempLsResponse
import ru.valledex.lkkcomu.domain.entity.catalog.Provider
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class ProviderViewModel(
    private val router: BaseRouter,
    private val interactor: DordatixRepository,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    val tempLsData: StatesBatch<GetCrmRegPowerSupplyTempLsResponse> = StatesBatch()
    val elementsData: StatesBatch<List<Element>> = StatesBatch()
    val providersData: StatesBatch<List<Provider>> = StatesBatch()

    /**
     * No code in this class writes to this list; loadProviders only publishes into providersData.
     */
    val providers: ArrayList<Provider> = ArrayList()
    /**
     * A value of -1 means no provider has been chosen. requestTempLs sends nothing until a value
     * of 0 or higher is set.
     */
    var selectedProviderId = -1L

    init {
        loadElements()
        loadProviders()
    }

    fun openFirstStep() = router.navigateTo(HelpInformationScreen)

    fun openSecondStep() = router.navigateTo(MyApplicationsScreen)

    fun goBack() = router.goBack()

    fun requestTempLs(nnLs: String) {

        // While selectedProviderId is still -1, nothing is sent and tempLsData gets no new state.
        if (selectedProviderId > -1)
            subscribeSingle(
                interactor.getRegPowerSupplyTemp(selectedProviderId, nnLs)
                    .subscribeOn(schedulers.ioScheduler())
                    .observeOn(schedulers.ui())
                    .doOnSuccess {},
                tempLsData
            ).untilDestroy()
    }

    fun loadElements() {
        // Errors are dropped, so a failed load leaves elementsData without an error state.
        interactor.getElements()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .subscribe({ elementsData.postData(it) }, { IgnoreErrorConsumer(it) })
            .untilDestroy()
    }

    fun loadProviders() =
        subscribeSingle(
            interactor.getProviders()
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.ui()),
            providersData
        ).untilDestroy()

    private object IgnoreErrorConsumer {
        operator fun invoke(throwable: Throwable) {
        }
    }
}
