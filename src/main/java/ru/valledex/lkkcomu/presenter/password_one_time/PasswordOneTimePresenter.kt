/*
 * Drives a sign-in screen in two steps: the view reports a phone number, the presenter stores it
 * on the auth service and requests a code, then the view reports the code and the presenter logs
 * in with it. A resend timer has two streams, one saying whether a resend is allowed and one
 * giving elapsed time. Both are bound to the view when it first attaches, and the timer is stopped
 * on destroy. Requests run on the IO scheduler and deliver on the main thread, with loading shown
 * before and hidden on both success and failure. The stored phone number links the steps, so the
 * phone step must succeed before a login.
 */
package ru.valledex.lkkcomu.presenter.password_one_time

import app.auth.AuthService
import app.client.core.domain.Logger
import app.account.view.AccountView
import verification.flow.VerificationResources
import app.verification.resend.ResendTimer
import app.core.events.FillEmptyProfileFieldsScreen
import app.core.events.HomeScreen
import app.ui.base.SchedulerProvider
import app.client.core.ui.onetime.PasswordOneTimeView
import app.ext.logError
import app.ext.stripWhitespace
import app.di.AllowedChars
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode
import ru.valledex.lkkcomu.model.pojo.`in`.AuthResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter

@InjectViewState
class PasswordOneTimePresenter(
    private val repo: AuthService,
    private val router: AccountView,
    private val verificationCodeTimer: ResendTimer,
    private val verificationResources: VerificationResources,
    private val schedulers: SchedulerProvider,
) : BaseMvpPresenter<PasswordOneTimeView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showNothing()
        viewState.showPhoneInput()
        // The view receives the negation of the timer's flag: when resendAvailable emits true,
        // updateResendState gets false.
        addDisposable(
            verificationCodeTimer.resendAvailable
                .observeOn(schedulers.mainScheduler())
                .subscribe { resendAvailable -> viewState.updateResendState(!resendAvailable) }
        )
        // Formatting comes before observeOn, so formatTimeSpend runs on whatever thread the timer
        // emits on; only showTimer is moved to the main scheduler.
        addDisposable(
            verificationCodeTimer.resendTimer
                .map { verificationResources.formatTimeSpend(it) }
                .observeOn(schedulers.mainScheduler())
                .subscribe { timerText -> viewState.showTimer(timerText) }
        )
    }

    override fun onDestroy() {
        // Stops the countdown that handleCodeRequest and handleResendRequest start, before the
        // base class teardown runs.
        verificationCodeTimer.stop()
        super.onDestroy()
    }

    fun onPasswordEntered(password: String) {
        // Only the exact empty string is rejected; a password made of spaces still goes to the
        // login call.
        if (password != "") {
            loginWithPassword(password)
        } else {
            viewState.showCodeError()
        }
    }

    fun onResendCode() {
        viewState.showLoading()
        // Resending reuses the phone stored by onPhoneEntered and sends the same request as the
        // first code.
        handleResendRequest(
            repo.loadExample(repo.user.phoneNumber))
    }

    fun onPhoneEntered(phone: String) {
        if (isValidPhone(phone)) {
            // The raw input is stored, not the whitespace-stripped form that was validated, and
            // the resend, login and showPhone calls in this class read it from here.
            repo.user.phoneNumber = phone
            viewState.showLoading()
            handleCodeRequest(
                repo.loadExample(repo.user.phoneNumber))
        } else {
            viewState.showPhoneError()
        }
    }

    /**
     * On success, restarts the resend countdown and switches the view to the code step showing the
     * stored phone; the Example payload is not read. On failure, shows the throwable's message
     * (empty if it has none) and logs it.
     */
    private fun handleCodeRequest(single: Single<Example?>) {
        addDisposable(
            single
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { example ->
                        verificationCodeTimer.start()
                        viewState.showCodeScreen()
                        viewState.showResendButton()
                        viewState.showPhone(repo.user.phoneNumber.orEmpty())
                        viewState.hideLoading()
                    },
                    {
                        viewState.hideLoading()
                        viewState.showMessageDialog(it.message.orEmpty())
                        Logger.log(it)
                    }
                )
        )
    }

    /**
     * Same flow as handleCodeRequest but for the resend button; it also calls showNothing before
     * hiding loading, and logs through logError.
     */
    private fun handleResendRequest(single: Single<Example?>) {
        addDisposable(
            single
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                    { example ->
                        verificationCodeTimer.start()
                        viewState.showCodeScreen()
                        viewState.showResendButton()
                        viewState.showPhone(repo.user.phoneNumber.orEmpty())
                        viewState.showNothing()
                        viewState.hideLoading()
                    },
                    {
                        viewState.hideLoading()
                        viewState.showMessageDialog(it.message.orEmpty())
                        it.logError()
                    }
                )
        )
    }

    fun goBack() {
        router.goBack()
    }

    private fun handleAuthResponse(authResponse: AuthResponse?) {
        // A null response falls into the else branch, as does any result code other than the two
        // below; the dialog then shows nmResult, or an empty message.
        when (authResponse?.kdResult) {
            0 -> {
                // The response is kept on the auth service before leaving this screen.
                repo.authResponse = authResponse
                router.replaceScreen(HomeScreen)
            }
            //FILL_PROFILE
            192 -> {
                repo.authResponse = authResponse
                // Uses navigateTo rather than the replaceScreen above, and passes FROM_SMS as the
                // fill mode.
                router.navigateTo(FillEmptyProfileFieldsScreen(FillEmptyFieldsMode.FROM_SMS))
            }
            else -> {
                viewState.showMessageDialog(authResponse?.nmResult.orEmpty())
            }
        }
    }

    private fun loginWithPassword(pswrd: String) {
        viewState.showLoading()
        // The phone is force-unwrapped, so calling this before a phone was stored throws
        // NullPointerException. The success handler ignores the emitted value and evaluates
        // repo.authResponse instead.
        addDisposable(
            repo.loadExampleByIds(repo.user.phoneNumber!!, pswrd)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                    {
                        viewState.hideLoading()
                        handleAuthResponse(repo.authResponse)
                    },
                    {
                        viewState.hideLoading()
                        viewState.showMessageDialog(it.message.orEmpty())
                        it.logError()
                    })
        )
    }

    private fun isValidPhone(phone: String): Boolean {
        // Whitespace is removed only for the check, e.g. "12 34" is tested as "1234".
        val strippedPhone = phone.stripWhitespace()
        return AllowedChars.getInstance().isAllowed(strippedPhone)
    }

}
