/*
 * Drives a code-verification screen whose behaviour is picked by an integer type, zero to seven,
 * that selects one VerificationState implementation. Setting verificationType builds the matching
 * state and loads its first VerificationInfo into infoLiveData. Each later user action goes
 * through the current state: a full-length code goes to submitCode, the action button to
 * completeAction, and a reload request to fetchInfo, with results published through the
 * StatesBatch and LiveData fields. The states differ in which VerificationFlow calls they make and
 * where the router goes once verification is done.
 */
package app.verification.ui

import app.client.core.domain.Logger
import app.account.view.AccountView
import verification.flow.CodeSendResult as CodeResult
import verification.flow.VerificationFlow
import app.verification.resend.ResendTimer
import app.verification.restore.RestoreInfoReader
import app.verification.restore.RestoreInfoWriter
import app.profile.update.ProfileUpdatePipeline
import app.profile.update.ProfileUpdateType
import app.metrics.AppMetricTools
import app.metrics.MetricEvent
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeSingle
import app.core.events.AuthScreen as AuthorizationScreen
import app.core.events.HomeScreen
import app.core.events.UserProfileScreen
import app.mobile.core.util.ext.safeRun
import androidx.lifecycle.MutableLiveData
import io.reactivex.Completable
import io.reactivex.rxkotlin.addTo
import io.reactivex.Single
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
    val loadingState = MutableLiveData<Boolean>()
    val messageState = MutableLiveData<String>()
    /**
     * Starts at -1 so that the first assignment in init, from any valid type, counts as a change
     * and builds the state. A constructor value of -1 leaves state unassigned, so any later call
     * that reads it throws UninitializedPropertyAccessException. A value outside zero to seven
     * throws NotImplementedError. Assigning the current type again does nothing, so the info is
     * not reloaded.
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
            // Cancels any info load still running for the previous state, so a late result cannot
            // overwrite the new state's info.
            disposables.clear()
            // type 4 loads the info right away, the other types start from the cached info
            if (new == 4) {
                // Type 4 builds a RootHomeState, whose inherited fetchInfo calls requestCallCode,
                // so a new code is requested at once. For example, type 1 instead calls
                // AuthorizationState.fetchCachedInfo.
                addDisposable(state.fetchInfo().subscribeSingle(infoLiveData).addTo(disposables))
            } else {
                addDisposable(state.fetchCachedInfo().subscribeSingle(infoLiveData).addTo(disposables))
            }
        }
    }
    private lateinit var state: VerificationState
    /**
     * Holds only the info loads, apart from the disposables in the base class, so clearing it
     * leaves code submissions and timer subscriptions running.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * This block has to stay below the disposables declaration. Kotlin runs initializers in source
     * order, and the delegate above clears disposables as soon as init sets the type.
     */
    init {
        this.verificationType = verificationType
        addDisposable(verificationInteractor.observeTimerFinished()
            .observeOn(schedulers.mainScheduler())
            .subscribe({
                loadingState.postValue(it)
            }, Logger::e))
        addDisposable(verificationInteractor.observeTimeLeft()
            .observeOn(schedulers.mainScheduler())
            .subscribe({
                messageState.postValue(it)
            }, Logger::e))
        // The timer starts after both observers are subscribed, so its first emissions reach
        // loadingState and messageState.
        timer.start()
    }

    fun hideLoading() = router.goBack()

    fun onCodeChanged(code: CharSequence?) {
        // A null code or one of the wrong length is ignored. For example, with codeLength 4, "123"
        // is skipped and "1234" is submitted. Each change that reaches full length submits again,
        // even if the code is the same.
        if (code != null && code.length == verificationInteractor.codeLength) {
            addDisposable(state.submitCode(code).subscribeSingle(resultLiveData))
        }
    }

    fun resendCode() = addDisposable(state.completeAction().subscribeCompletable(finishLiveData))

    fun loadInfo() {
        // Cancels any earlier info request, so only the newest reload can publish to infoLiveData.
        disposables.clear()
        addDisposable(state.fetchInfo().subscribeSingle(infoLiveData).addTo(disposables))
    }

    /**
     * One implementation per verification type. Each one decides which flow calls supply the info
     * and check the code, and where completeAction navigates.
     */
    interface VerificationState {
        fun completeAction(): Completable
        fun submitCode(code: CharSequence): Single<CodeResult>

        fun fetchCachedInfo(): Single<VerificationInfo>

        fun fetchInfo(): Single<VerificationInfo>
    }

    inner class AuthorizationState : VerificationState {
        override fun completeAction(): Completable = Completable.complete().doOnComplete { navigateToAuthorization() }

        override fun fetchCachedInfo(): Single<VerificationInfo> =
            Single.defer { loadCachedInfo() }.subscribeOn(schedulers.ioScheduler())

        override fun fetchInfo(): Single<VerificationInfo> = verificationInteractor.resendSmsVerification

        override fun submitCode(code: CharSequence): Single<CodeResult> =
            verificationInteractor.sendRestorePassword(code)

        /**
         * The read runs inside Single.defer, on the IO scheduler set in fetchCachedInfo, so
         * blockingGet waits there and not on the caller's thread. Stored restore info is used only
         * once: it is cleared by writing null and then emitted. When nothing is stored, a new SMS
         * code is requested through resendSmsCode.
         */
        private fun loadCachedInfo() =
            safeRun(
                readRestoreInfoUseCase, {
                    convert(Unit)
                },
                {
                    Logger.e(it)
                })
                .blockingGet()
                ?.let {
                    writeRestoreInfoUseCase.convert(null)
                    Single.just(it)
                } ?: verificationInteractor.resendSmsCode()

        private fun navigateToAuthorization() {
            router.newRootScreen(AuthorizationScreen)
        }
    }

    open inner class RegistrationState : VerificationState {
        /**
         * Navigation runs on the main scheduler, and only after completeVerification finishes
         * without an error. An error skips both the metric event and the navigation.
         */
        override fun completeAction(): Completable =
            verificationInteractor.completeVerification()
                .observeOn(schedulers.mainScheduler())
                .doOnComplete {
                    logRegistrationAndNavigate()
                }

        override fun fetchCachedInfo(): Single<VerificationInfo> = verificationInteractor.fetchVerificationInfo()

        override fun fetchInfo(): Single<VerificationInfo> = verificationInteractor.requestCallCode()

        override fun submitCode(code: CharSequence): Single<CodeResult> =
            verificationInteractor.sendConfirmationCode(code)

        private fun logRegistrationAndNavigate() {
            appMetric.logEvent(MetricEvent.RegistrationEvent)
            router.newRootScreen(HomeScreen)
        }
    }

    inner class HomeState : VerificationState {
        override fun completeAction(): Completable = Completable.fromRunnable { navigateToHome() }

        override fun fetchCachedInfo(): Single<VerificationInfo> = verificationInteractor.fetchVerificationInfo()

        override fun fetchInfo(): Single<VerificationInfo> = verificationInteractor.sendSms()

        override fun submitCode(code: CharSequence): Single<CodeResult> =
            verificationInteractor.sendPhoneChangeCode(code)

        private fun navigateToHome() {
            router.newRootScreen(HomeScreen)
        }
    }

    inner class ProfileAttributesState : VerificationState {
        /**
         * Sends the attributes update event first, and then returns to the profile screen already
         * in the back stack instead of starting a new root.
         */
        override fun completeAction(): Completable = Completable.fromRunnable { updateAttributesAndNavigate() }

        override fun fetchCachedInfo(): Single<VerificationInfo> = verificationInteractor.fetchVerificationInfo()

        override fun fetchInfo(): Single<VerificationInfo> = verificationInteractor.sendSms()

        override fun submitCode(code: CharSequence): Single<CodeResult> =
            verificationInteractor.sendPhoneChangeCode(code)

        private fun updateAttributesAndNavigate() {
            // The update event is sent before going back to the profile screen.
            profileUpdatePipeline.sendEventDefault(ProfileUpdateType.ATTRIBUTES_UPDATE)
            router.backTo(UserProfileScreen)
        }
    }

    inner class FullUpdateState : VerificationState {
        override fun completeAction(): Completable =
            verificationInteractor.stopTimer().andThen(io.reactivex.CompletableSource {
                fullUpdateAndNavigate(it)
            })

        override fun fetchCachedInfo(): Single<VerificationInfo> =
            verificationInteractor.fetchVerificationInfo()

        override fun fetchInfo(): Single<VerificationInfo> = verificationInteractor.resendProfileCode()

        override fun submitCode(code: CharSequence): Single<CodeResult> =
            verificationInteractor.sendConfirmationCode(code)

        private fun fullUpdateAndNavigate(observer: io.reactivex.CompletableObserver) {
            // The observer contract needs onSubscribe before any terminal event. An already
            // disposed Disposable is passed because the work below runs synchronously and cannot
            // be cancelled.
            observer.onSubscribe(io.reactivex.disposables.Disposables.disposed())
            profileUpdatePipeline.sendEventDefault(ProfileUpdateType.FULL_UPDATE)
            router.backTo(UserProfileScreen)
            observer.onComplete()
        }
    }

    inner class ResumeHomeState : VerificationState {
        /**
         * Sends the same FULL_UPDATE event as FullUpdateState but goes back to HomeScreen. It also
         * does not stop the timer first.
         */
        override fun completeAction(): Completable = Completable.fromRunnable { fullUpdateAndNavigateResume() }

        override fun fetchCachedInfo(): Single<VerificationInfo> = verificationInteractor.startPhoneChangeConfirmation()

        override fun fetchInfo(): Single<VerificationInfo> = verificationInteractor.requestNewCode()

        override fun submitCode(code: CharSequence): Single<CodeResult> {
            return verificationInteractor.sendConfirmationCode(code)
        }

        private fun fullUpdateAndNavigateResume() {
            profileUpdatePipeline.sendEventDefault(ProfileUpdateType.FULL_UPDATE)
            router.backTo(HomeScreen)
        }
    }

    /**
     * Inherits fetchInfo, fetchCachedInfo and submitCode from RegistrationState but overrides
     * completeAction. The parent's helper is private, so the call at 239 resolves to this class's
     * own version, which navigates without logging the registration metric.
     */
    inner class RootHomeState : RegistrationState() {
        override fun completeAction(): Completable =
            verificationInteractor.completeVerification()
                .observeOn(schedulers.mainScheduler())
                .doOnComplete {
                    logRegistrationAndNavigate()
                }

        private fun logRegistrationAndNavigate() {
            router.newRootScreen(HomeScreen)
        }
    }

    /**
     * Gets its first info from startConfirmation and checks codes with sendPhoneChangeCode. Once
     * the code is confirmed, it sends FULL_UPDATE and goes back to HomeScreen.
     */
    inner class SkipState : VerificationState {
        override fun fetchInfo(): Single<VerificationInfo> = verificationInteractor.resendVerificationCode()
        override fun completeAction(): Completable = Completable.fromRunnable { fullUpdateAndNavigateSkip() }

        override fun submitCode(code: CharSequence): Single<CodeResult> =
            verificationInteractor.sendPhoneChangeCode(code)

        override fun fetchCachedInfo(): Single<VerificationInfo> = verificationInteractor.startConfirmation()
        private fun fullUpdateAndNavigateSkip() {
            profileUpdatePipeline.sendEventDefault(ProfileUpdateType.FULL_UPDATE)
            router.backTo(HomeScreen)
        }
    }
}
