/*
 * Holds profile screen state. The contracts flag is read synchronously from system settings during
 * construction. Passport details are fetched on the IO scheduler and delivered on the UI scheduler
 * into a StatesBatch. The remaining methods forward navigation to the router.
 */
package app.profile.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.auth.AuthService
import app.core.events.UserProfileEditScreen
import app.dordatix.screen.DordaTixContractsScreen
import app.profile.data.ProfileRepository
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import ru.valledex.lkkcomu.domain.entity.profile.PaspDetailsFailed

class ProfileViewModel(
    private val authorizationRepo: AuthService,
    private val router: AccountView,
    private val profileInteractor: ProfileRepository,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    /**
     * Exposed as read-only and cast back to mutable internally.
     */
    val contractsAvailable: LiveData<Boolean> = MutableLiveData<Boolean>()

    init {
        loadPowerContractFlag()
    }

    /**
     * The value is null when systemSettings is null. setValue must run on the main thread.
     */
    fun loadPowerContractFlag() {
        (contractsAvailable as MutableLiveData<Boolean>).setValue(authorizationRepo.systemSettings?.powerContractMob)
    }

    val paspDetails = StatesBatch<PaspDetailsFailed>()
    /**
     * Each call adds another tracked subscription, and results go into paspDetails.
     */
    fun loadPaspDetails() {
        addDisposable(
            profileInteractor
                .passportDetailsFailed
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.ui())
                .subscribeSingle(paspDetails)
        )
    }

    fun openDordaTixContracts() {
        router.navigateTo(DordaTixContractsScreen)
    }

    fun openPersonalData() {
        router.navigateTo(UserProfileEditScreen)
    }
}
