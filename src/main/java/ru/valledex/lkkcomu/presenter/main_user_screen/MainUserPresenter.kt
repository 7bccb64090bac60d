/*
 * Presenter for the main user screen that turns view clicks into router navigation and runs RxJava
 * chains, each registered with addDisposable. When the view first attaches it refreshes the push
 * token, sends the notice routine and listens to the phone-confirmation pipeline. Pipeline events,
 * recheck clicks and loading for a registered user all call checkUserNeedPhoneConfirm, which the
 * phoneConfirmChecked flag guards. openService may remove an account or set a contract, then
 * updates the push subscription and opens the notifications screen.
 */
package ru.valledex.lkkcomu.presenter.main_user_screen

import app.auth.AuthService
import app.auth.rate.RatePrompt
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.account.balance.AccountRepository
import app.auth.lorlavan.RegistrationFormRepo
import app.contract.ContractInteractor
import notice.routine.NoticeSender
import app.notifications.PushSubscriptionUseCase
import verification.flow.VerificationFlow
import app.client.core.domain.events.confirmation.PhoneConfirmationPipeline
import app.presentation.main.MainUserView
import app.auth.fingerprint.PinMode
import app.ui.base.SchedulerProvider
import app.core.ui.NavigationGroup
import app.core.events.NotificationsScreen
import app.core.events.PhoneConfirmationScreen
import app.core.events.ProfilePinCodeScreen
import app.core.live.ConsumableValue
import app.client.core.util.errors.handleError
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter
import java.util.concurrent.TimeUnit

@InjectViewState
class MainUserPresenter(
    private val pushNotificationInteractor: PushSubscriptionUseCase,
    private val verificationCodeInteractor: VerificationFlow,
    private val noticeRoutineInteractor: NoticeSender,
    private val authorizationRepo: AuthService,
    private val authInteractor: RegistrationFormRepo,
    private val rankingRepo: RatePrompt,
    private val accountInteractor: AccountRepository,
    private val contractInteractor: ContractInteractor,
    private val phoneConfirmationPipeline: PhoneConfirmationPipeline,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
) : BaseMvpPresenter<MainUserView>() {

    /**
     * Set before the request starts, so the phone check succeeds at most once per presenter. It is
     * cleared when the check fails, so recheck clicks or channel events can run it again.
     */
    private var phoneConfirmChecked: Boolean = false
    /**
     * The rate prompt is shown only when getContentIfNotHandled on this value returns non-null.
     */
    private val lock = ConsumableValue(Any())

    fun onBackClicked() {
        router.goBack()
    }

    fun onApplyClicked() {
        router.navigateTo(ProfilePinCodeScreen(PinMode.APPLY))
    }

    fun onRecheckClicked() {
        checkUserNeedPhoneConfirm()
    }

    fun loadUserElements() {
        // Unregistered users turn notifications on and load the disabled elements. Registered
        // users go to the phone check instead.
        if (!authorizationRepo.isLorlavanRegistered) {
            authorizationRepo.setNotificationsEnabled(true)
            authInteractor
                .loadDisabledElements()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // content of the element with kd 225, or null when it is absent
                    viewState.showElements(it.find { it.kdElement == 225 }?.content)
                }, { handleError(it) })
                .let { addDisposable(it) }
        } else {
            checkUserNeedPhoneConfirm()
        }
        // This runs in both branches. Because of the && order, the lock is read only when
        // shouldShowPrompt is true.
        if (rankingRepo.shouldShowPrompt() && lock.getContentIfNotHandled() != null) { viewState.showRatePrompt() }
    }

    fun checkUserNeedPhoneConfirm() {
        if (!phoneConfirmChecked) {
            phoneConfirmChecked = true
            // The result arrives two seconds late. observeOn moves it to the main scheduler, so
            // router and viewState calls happen there.
            verificationCodeInteractor
                .needPhoneConfirm
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe({
                    // When no confirmation is needed the flag stays set, so later calls do nothing
                    // for the life of this presenter.
                    if (it.needPhoneConfirm) {
                        router.navigateTo(PhoneConfirmationScreen.instance)
                    }
                }, {
                    Logger.e(it)
                    // Clearing the flag lets a recheck click or a pipeline event start the check
                    // again.
                    phoneConfirmChecked = false
                    viewState.showError(it)
                })
                .let {
                    addDisposable(it)
                }
        }
    }

    fun exitToLogin() {
        router.backTo(null)
        router.goBack()
    }

    fun openService(serviceId: String) {
        // Deferred so the id is parsed and the lookup is built only when the chain is subscribed.
        Completable.defer {
            // The lookup runs only for a positive integer id. For example "12" looks for 12, while
            // "0", "-3" or "abc" skip straight to the subscription update.
            if (serviceId.toIntOrNull()?.takeIf{ it>0 } != null) {
                // toInt cannot fail here, because the check above has already parsed the id.
                serviceId.toInt().let { id ->
                    // falls back to the contract interactor when no account has the id
                    accountInteractor
                            .removeAccount(id)
                            .onErrorResumeNext { contractInteractor.waitAndSetContract(id) }
                }
            } else Completable.complete()
        }
            .andThen(pushNotificationInteractor.updateSubscription(null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs only after both the lookup and the subscription update complete. An error
                // in either, including one from the contract fallback, is only logged, and no
                // navigation happens. The updateSubscription Completable is built when openService
                // is called, not deferred like the lookup.
                router.navigateTo(NavigationGroup.ACCOUNTS, NotificationsScreen.instance)
            }, { Logger.e(it) })
            .let { addDisposable(it) }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Errors from the token refresh and from the notice routine are logged and nothing else is
        // done.
        pushNotificationInteractor.refreshToken()
                .subscribe({  }, { Logger.e(it) })
                .let { addDisposable(it) }
        noticeRoutineInteractor.sendNoticeRoutine().subscribe({ }, { Logger.e(it) }).let { addDisposable(it) }
        // Errors from the pipeline are ignored. After an error the subscription ends, and later
        // confirmation events are not seen.
        phoneConfirmationPipeline
            .observe()
            .subscribe({
                // While a check is running or has succeeded, this call does nothing.
                checkUserNeedPhoneConfirm()
            }, { })
            .let { addDisposable(it) }
    }
}
