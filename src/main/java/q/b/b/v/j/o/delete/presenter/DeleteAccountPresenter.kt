/*
 * Backs the account-deletion screen. On creation it streams profile components into profileStatus,
 * wires the verification timer's finished flag and remaining-time text into LiveData, and then
 * starts the timer. The resend and confirm requests run on the io scheduler, are observed on the
 * main scheduler, and publish into their StatesBatch holders. Logout ends the session and, when
 * biometric login is off, opens a fresh root screen. Every subscription is tied to untilDestroy,
 * so it lives only as long as the view model.
 */
package q.b.b.v.j.o.delete.presenter

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.auth.lorlavan.RegistrationFormRepo
import app.deleteaccount2.DeleteAccountRepository
import app.profile.data.ProfileComponents
import app.profile.data.ProfileRepository
import verification.flow.VerificationFlow
import app.verification.resend.ResendTimer
import app.mobile.client.core.pipeline.profile.ProfileUpdatePipeline
import app.mobile.client.core.pipeline.profile.ProfileUpdateType
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeObservable
import app.ui.base.subscribeSingle
import app.core.events.NewUserScreen
import io.reactivex.Completable
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIConfirmDeleteResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteProfileResponse

class DeleteAccountPresenter(
    private val router: AccountView,
    private val schedulers: SchedulerProvider,
    private val deleteAccountInteractor: DeleteAccountRepository,
    private val authInteractor: RegistrationFormRepo,
    private val profileInteractor: ProfileRepository,
    private val profileUpdatePipeline: ProfileUpdatePipeline,
    private val timer: ResendTimer,
    private val verificationInteractor: VerificationFlow
) : BaseViewModel() {

    val deleteProfileResponse = StatesBatch<GetUIDeleteProfileResponse>()
    val confirmDeleteResponse = StatesBatch<GetUIConfirmDeleteResponse>()
    val logoutResult = StatesBatch<Unit>()
    val profileStatus = StatesBatch<ProfileComponents>()
    val timerText = MutableLiveData<String>()
    val timerEnabled = MutableLiveData<Boolean>()
    var pendingCode: String? = null

    /**
     * The holders above are declared before this block, and Kotlin runs initializers in
     * declaration order. Moving the block above them would subscribe into fields that are still
     * null.
     */
    init {
        getEmailData()
        launchTimer()
    }

    private fun getEmailData() {
        // A FULL_UPDATE event takes profileComponents as it is, while any other update type calls
        // refreshProfileComponents. startWith puts the current components first, so profileStatus
        // gets a value before any update event arrives.
        val observable = profileUpdatePipeline.observe().flatMapSingle {
            if (it == ProfileUpdateType.FULL_UPDATE) {
                profileInteractor.profileComponents
            } else {
                profileInteractor.refreshProfileComponents()
            }
        }.startWith(profileInteractor.profileComponents.toObservable())
        observable.subscribeObservable(profileStatus).untilDestroy()
    }

    fun logout() {
        // The biometric flag is read once, before logout starts. Both the clearErrors choice and
        // the navigation choice below use that snapshot, even if the setting changes during
        // logout.
        val useBiometric = authInteractor.isBiometricEnabled()
        val result = profileInteractor.logout()
            .subscribeOn(schedulers.ioScheduler())
            .andThen(Completable.defer { if (useBiometric) authInteractor.clearErrors() else Completable.complete() })
            .observeOn(schedulers.mainScheduler())
            .doOnComplete {
                // With biometric login on, no navigation happens here, and only logoutResult
                // reports completion.
                if (!useBiometric) {
                    router.newRootScreen(NewUserScreen)
                }
            }
        result.subscribeCompletable(logoutResult).untilDestroy()
    }

    /**
     * Both timer streams are subscribed before timer.start(), and both results are delivered on
     * the main scheduler because LiveData.value must be set on the main thread.
     */
    private fun launchTimer() {
        val timerFinished = verificationInteractor.observeTimerFinished()
            .observeOn(schedulers.mainScheduler())
            .subscribe { isFinished ->
                timerEnabled.value = isFinished
            }
        timerFinished.untilDestroy()
        val timerLeft = verificationInteractor.observeTimeLeft()
            .observeOn(schedulers.mainScheduler())
            .subscribe { timeLeft -> timerText.value = timeLeft }
        timerLeft.untilDestroy()
        timer.start()
    }

    fun goBack() {
        router.goBack()
    }

    fun sendCodeAgain() {
        // A null pendingCode is sent as an empty string. On success launchTimer runs again, adding
        // two more timer subscriptions that live until destroy and restarting the countdown.
        val result = deleteAccountInteractor.deleteProfile(pendingCode.orEmpty())
            .observeOn(schedulers.mainScheduler())
            .subscribeOn(schedulers.ioScheduler())
            .doOnSuccess {
                launchTimer()
            }
        result.subscribeSingle(deleteProfileResponse).untilDestroy()
    }

    /**
     * The result only lands in confirmDeleteResponse, and any navigation after deletion is left to
     * whoever observes it.
     */
    fun confirmDelete(code: String) {
        val result = deleteAccountInteractor.confirmDeleteAccount(code)
            .observeOn(schedulers.mainScheduler())
            .subscribeOn(schedulers.ioScheduler())
        result.subscribeSingle(confirmDeleteResponse).untilDestroy()
    }
}
