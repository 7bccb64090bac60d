/*
 * Backs an informational screen. On creation it loads a title text by a fixed id and a visibility
 * response, and it offers navigation to a contract-binding screen, an applications screen, or
 * back. Both loads run on the IO scheduler, are observed on the UI scheduler and end with the view
 * model.
 */
package app.dordatix.application

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView as BaseRouter
import app.dordatix.data.DordatixRepository
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import app.core.events.ContractBindingScreen
import app.core.events.MyApplicationsScreen
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.PowerSupplyInfoVisibilityResponse

class PowerSupplyInfoViewModel(
    private val router: BaseRouter,
    private val interactor: DordatixRepository,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    val visibilityData: StatesBatch<PowerSupplyInfoVisibilityResponse> = StatesBatch()
    val titleData: MutableLiveData<String> = MutableLiveData()

    init {
        loadTitleInfo()
        loadVisibility()
    }

    fun openFirstStep() = router.navigateTo(ContractBindingScreen)

    fun openSecondStep() = router.navigateTo(MyApplicationsScreen)

    fun goBack() = router.goBack()

    /**
     * The request's states go to visibilityData. The function returns the value of untilDestroy.
     */
    fun loadVisibility() =
        subscribeSingle(
            interactor.getInfoVisibility()
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.ui()),
            visibilityData
        ).untilDestroy()

    fun loadTitleInfo() {
        // On success the title is posted with postValue. Errors are swallowed by
        // IgnoreErrorConsumer, so titleData then stays without a value.
        interactor.getTitle(TITLE_INFO_ID)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .subscribe({ titleData.postValue(it) }, { IgnoreErrorConsumer(it) })
            .untilDestroy()
    }

    private object IgnoreErrorConsumer {
        operator fun invoke(throwable: Throwable) {}
    }

    companion object {

        /**
         * The id passed to getTitle in loadTitleInfo.
         */
        private const val TITLE_INFO_ID = 753
    }
}
