package app.verification.ui

import app.mobile.core.domain.Logger
import app.account.view.AccountView
import app.mobile.core.domain.interactor.verification.CodeResult
import verification.flow.VerificationFlow
import app.verification.resend.ResendTimer
import app.verification.restore.RestoreInfoReader
import app.verification.restore.RestoreInfoWriter
import app.mobile.core.domain.profile.update.ProfileUpdatePipeline
import app.mobile.core.domain.profile.update.ProfileUpdateType
import app.mobile.core.metrics.AppMetricTools
import app.mobile.core.metrics.MetricEvent
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.mobile.core.ui.base.subscribeCompletable
import app.mobile.core.ui.base.subscribeSingle
import app.mobile.core.ui.navigation.screens.AuthorizationScreen
import app.core.events.HomeScreen
import app.core.events.UserProfileScreen
import app.mobile.core.util.ext.safeRun
import b.r.o_2
import g.a.b_2
import g.a.i0.addTo
import g.a.u
import kotlin.properties.Delegates
import ru.valledex.lkkcomu.domain.interactor.verification.VerificationInfo

class VerificationPresenter(
    verificationType: Int,
    private val verificationInteractor: VerificationFlow,
    private val readRestoreInfoUseCase: RestoreInfoReader,
    private val writeRestoreInfoUseCase: RestoreInfoWriter,
    private val profileUpdatePipeline: ProfileUpdatePipeline,
    private val router: AccountView,
    timer: ResendTimer,
    private val schedulers: SchedulerProvider,
    private val appMetric: AppMetricTools,
) : BaseViewModel() {

    val infoLiveData = StatesBatch<VerificationInfo>()
    val resultLiveData = StatesBatch<CodeResult>()
    val finishLiveData = StatesBatch<Unit>()
    val loadingState = o_2<Boolean>()
    val messageState = o_2<String>()
    /**
     * Any change of type swaps the state and reloads the info, while setting the same type again
     * does nothing. -1 matches the initial value, so it leaves state unset, and any type outside
     * 0..7 except -1 throws NotImplementedError.
     */
    var verificationType: Int by Delegates.observable(-1) { _, old, new ->
        if (old != new) {
            state = when (new) {
                0 -> RegistrationState()
                1 -> AuthorizationState()
                2 -> ProfileAttributesState()
                3 -> FullUpdateState()
                4 -> RootHomeState()
                5 -> HomeState()
                6 -> ResumeHomeState()
                7 -> SkipState()
                else -> throw NotImplementedError("wrong verification type")
            }
            disposables.d()
            // type 4 loads the info right away, the other types start from the cached info
            if (new == 4) {
                addDisposable(state.fetchInfo().subscribeSingle(infoLiveData).addTo(disposables))
            } else {
                addDisposable(state.fetchCachedInfo().subscribeSingle(infoLiveData).addTo(disposables))
            }
        }
    }
    /**
     * Assigned only by the verificationType setter, so it must not be read before a type in 0..7
     * has been set.
     */
    private lateinit var state: VerificationState
    private val disposables = g.a.b0.a_2()

    init {
        // This must stay below the declaration of disposables: the setter runs here and uses
        // disposables, which is only assigned once the property initializers above have run.
        this.verificationType = verificationType
        addDisposable(verificationInteractor.observeTimerFinished()
            .observeOn(schedulers.mainScheduler())
            .subscribe({
                loadingState.j(it)
            }, Logger::e))
        addDisposable(verificationInteractor.observeTimeLeft()
            .observeOn(schedulers.mainScheduler())
            .subscribe({
                messageState.j(it)
            }, Logger::e))
        timer.start()
    }

    fun hideLoading() = router.hideLoading()

    fun onCodeChanged(code: CharSequence?) {
        // Null input and codes that are not exactly the expected length are ignored, so a code is
        // submitted only once it is complete.
        if (code != null && code.length == verificationInteractor.getCodeLength()) {
            addDisposable(state.submitCode(code).subscribeSingle(resultLiveData))
        }
    }

    fun resendCode() = addDisposable(state.completeAction().subscribeCompletable(finishLiveData))

    fun loadInfo() {
        // Reloads with fetchInfo, as type 4 does on its first load, instead of reading cached
        // info.
        disposables.d()
        addDisposable(state.fetchInfo().subscribeSingle(infoLiveData).addTo(disposables))
    }

    /**
     * Per-type behaviour: where info comes from when cached or freshly loaded, how a code is
     * submitted, and what completeAction does. resendCode calls completeAction.
     */
    interface VerificationState {
        fun completeAction(): b_2
        fun submitCode(code: CharSequence): u<CodeResult>

        fun fetchCachedInfo(): u<VerificationInfo>

        fun fetchInfo(): u<VerificationInfo>
    }

    inner class AuthorizationState : VerificationState {
        override fun completeAction(): b_2 = b_2.h().k { navigateToAuthorization() }

        override fun fetchCachedInfo(): u<VerificationInfo> =
            u.i { loadCachedInfo() }.K(schedulers.io())

        override fun fetchInfo(): u<VerificationInfo> = verificationInteractor.resendSmsVerification()

        override fun submitCode(code: CharSequence): u<CodeResult> =
            verificationInteractor.sendRestorePassword(code)

        private fun loadCachedInfo() =
            safeRun(
                readRestoreInfoUseCase, {
                    loadInfo(Unit)
                },
                {
                    Logger.e(it)
                })
                .blockingGet()
                ?.let {
                    // Cached restore info is used only once, because it is cleared by saving null
                    // before being returned. When there is none, or the read fails and is logged,
                    // an SMS code is requested instead.
                    writeRestoreInfoUseCase.saveInfo(null)
                    u.A(it)
                } ?: verificationInteractor.resendSmsCode()

        private fun navigateToAuthorization() {
            router.newRootScreen(AuthorizationScreen)
        }
    }

    /**
     * Open so that RootHomeState can reuse its info loading and code submission and change only
     * completeAction.
     */
    open inner class RegistrationState : VerificationState {
        override fun completeAction(): b_2 =
            verificationInteractor.proceedVerification()
                .u(schedulers.mainScheduler())
                .k {
                    logRegistrationAndNavigate()
                }

        override fun fetchCachedInfo(): u<VerificationInfo> = verificationInteractor.fetchVerificationInfo()

        override fun fetchInfo(): u<VerificationInfo> = verificationInteractor.requestCallCode()

        override fun submitCode(code: CharSequence): u<CodeResult> =
            verificationInteractor.sendConfirmationCode(code)

        private fun logRegistrationAndNavigate() {
            appMetric.logEvent(MetricEvent.RegistrationEvent)
            router.newRootScreen(HomeScreen)
        }
    }

    /**
     * Same fetching and code submission as ProfileAttributesState, but completion replaces the
     * root with HomeScreen and sends no profile update event.
     */
    inner class HomeState : VerificationState {
        override fun completeAction(): b_2 = b_2.s { navigateToHome() }

        override fun fetchCachedInfo(): u<VerificationInfo> = verificationInteractor.fetchVerificationInfo()

        override fun fetchInfo(): u<VerificationInfo> = verificationInteractor.sendSms()

        override fun submitCode(code: CharSequence): u<CodeResult> =
            verificationInteractor.sendPhoneChangeCode(code)

        private fun navigateToHome() {
            router.newRootScreen(HomeScreen)
        }
    }

    inner class ProfileAttributesState : VerificationState {
        override fun completeAction(): b_2 = b_2.s { updateAttributesAndNavigate() }

        override fun fetchCachedInfo(): u<VerificationInfo> = verificationInteractor.fetchVerificationInfo()

        override fun fetchInfo(): u<VerificationInfo> = verificationInteractor.sendSms()

        override fun submitCode(code: CharSequence): u<CodeResult> =
            verificationInteractor.sendPhoneChangeCode(code)

        private fun updateAttributesAndNavigate() {
            // The update event is sent before the validation screen is hidden.
            profileUpdatePipeline.sendEventDefault(ProfileUpdateType.ATTRIBUTES_UPDATE)
            router.hideValidation(UserProfileScreen)
        }
    }

    inner class FullUpdateState : VerificationState {
        override fun completeAction(): b_2 =
            verificationInteractor.proceedProfileUpdate().c {
                fullUpdateAndNavigate(it)
            }

        override fun fetchCachedInfo(): u<VerificationInfo> =
            verificationInteractor.fetchVerificationInfo()

        override fun fetchInfo(): u<VerificationInfo> = verificationInteractor.resendProfileCode()

        override fun submitCode(code: CharSequence): u<CodeResult> =
            verificationInteractor.sendConfirmationCode(code)

        private fun fullUpdateAndNavigate(observer: g.a.c_2) {
            profileUpdatePipeline.sendEventDefault(ProfileUpdateType.FULL_UPDATE)
            router.hideValidation(UserProfileScreen)
        }
    }

    /**
     * Completes like SkipState, with a FULL_UPDATE event and then HomeScreen, but starts from
     * startPhoneChangeConfirmation and submits through sendConfirmationCode.
     */
    inner class ResumeHomeState : VerificationState {
        override fun completeAction(): b_2 = b_2.s { fullUpdateAndNavigateResume() }

        override fun fetchCachedInfo(): u<VerificationInfo> = verificationInteractor.startPhoneChangeConfirmation()

        override fun fetchInfo(): u<VerificationInfo> = verificationInteractor.requestNewCode()

        override fun submitCode(code: CharSequence): u<CodeResult> {
            return verificationInteractor.sendConfirmationCode(code)
        }

        private fun fullUpdateAndNavigateResume() {
            profileUpdatePipeline.sendEventDefault(ProfileUpdateType.FULL_UPDATE)
            router.hideValidation(HomeScreen)
        }
    }

    /**
     * Same as RegistrationState except on completion, where it navigates to HomeScreen without
     * logging RegistrationEvent.
     */
    inner class RootHomeState : RegistrationState() {
        override fun completeAction(): b_2 =
            verificationInteractor.proceedVerification()
                .u(schedulers.mainScheduler())
                .k {
                    logRegistrationAndNavigate()
                }

        /**
         * Private, so it does not override the parent method of the same name. The parent's
         * completeAction still calls its own version, which logs the metric.
         */
        private fun logRegistrationAndNavigate() {
            router.newRootScreen(HomeScreen)
        }
    }

    inner class SkipState : VerificationState {
        override fun fetchInfo(): u<VerificationInfo> = verificationInteractor.resendVerificationCode()
        override fun completeAction(): b_2 = b_2.s { fullUpdateAndNavigateSkip() }

        override fun submitCode(code: CharSequence): u<CodeResult> =
            verificationInteractor.sendPhoneChangeCode(code)

        override fun fetchCachedInfo(): u<VerificationInfo> = verificationInteractor.startConfirmation()
        private fun fullUpdateAndNavigateSkip() {
            profileUpdatePipeline.sendEventDefault(ProfileUpdateType.FULL_UPDATE)
            router.hideValidation(HomeScreen)
        }
    }
}
