/*
 * Decides where the app goes at start-up. The caller stores the intent and redirect data through
 * the setters and then calls handleDeepLink. Without an active session it shows login. With one,
 * it passes deep-link or redirect strings to their pipelines and either navigates at once or runs
 * startUpLoad one second later through a Handler. startUpLoad fetches settings and then runs
 * authProcedure, which ends in PIN unlock, the user screen or the auth screen. onDestroy cancels a
 * pending delayed load, and the Rx subscriptions are bound to destroy.
 */
package ru.valledex.lkkcomu.presenter.splash_screen

import android.content.Intent
import android.net.Uri
import android.os.Handler
import app.resources.LkkApplication
import app.auth.AuthService
import app.auth.rate.RatePrompt
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.auth.lorlavan.RegistrationFormRepo
import app.client.core.domain.pipeline.payment.PaymentRedirectPipeline
import app.client.core.domain.pipeline.refdoc.RefAndDocPipeline
import app.client.core.domain.pipeline.sudir.SudirAuthPipeline
import app.client.core.domain.pipeline.sudir.SudirProfileBindPipeline
import app.core.events.AuthActivityScreen
import app.core.events.NetworkSettingsScreen
import app.core.events.PinCodeScreen
import app.core.events.UserActivityScreen
import app.ui.base.SchedulerProvider
import app.auth.fingerprint.PinMode
import app.client.core.presentation.splash.SplashScreenView
import moxy.InjectViewState
import ru.valledex.lkkcomu.domain.entity.UpdateAppParams
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedCallCenterException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedConnectOrRegisterNewAccountException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedConnectUserAfterAuthException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedUpdateProfileDataException
import ru.valledex.lkkcomu.domain.interactor.payment.PaymentRedirect
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter
import timber.log.Timber

@InjectViewState
class SplashScreenPresenter(
    private val authorizationRepo: AuthService,
    private var authInteractor: RegistrationFormRepo,
    private val rankingRepo: RatePrompt,
    private val lorlavanAuthPipeline: SudirAuthPipeline,
    private val lorlavanProfileBindPipeline: SudirProfileBindPipeline,
    private val paymentRedirectPipeline: PaymentRedirectPipeline,
    private val refAndDocPipeline: RefAndDocPipeline,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
) : BaseMvpPresenter<SplashScreenView>() {

    /**
     * The application-wide singleton, read for session activity, first-run state and the
     * fraud-protection flag.
     */
    private val session = LkkApplication.getInstance()
    /**
     * Passed unchanged, possibly null, into UserActivityScreen whenever navigateToIntent runs.
     */
    private var pendingIntent: Intent? = null
    private var deepLinkIntent: Intent? = null

    private var paymentRedirectData: String? = null
    private var bandOfIdeaRedirectData: String? = null

    /**
     * Created on first use by scheduleDelayedLoad and then reused, so onDestroy can cancel through
     * the same instance.
     */
    private var delayedHandler: Handler? = null
    /**
     * A single Runnable instance, so removeCallbacks in onDestroy matches every post of it.
     */
    private val delayedLoad = Runnable { startUpLoad() }

    /**
     * Expects the setters to have run first. Only the first non-null source is handled, in this
     * order: deep-link intent, payment redirect, idea redirect.
     */
    fun handleDeepLink() {
        if (session.isSessionActive()) {
            when {
                deepLinkIntent != null -> {
                    // If the intent carries no data string, the block is skipped, so nothing
                    // navigates and no load is scheduled.
                    deepLinkIntent?.dataString?.apply {
                        // These are substring checks in this order, so a string containing both
                        // "lorlavan_auth" and "lorlavan_profile" takes the auth branch.
                        when {
                            contains("lorlavan_auth") -> {
                                lorlavanAuthPipeline.sendEvent(this)
                                // Forwards the whole data string to the auth pipeline and then
                                // opens the auth screen without running startUpLoad.
                                router.navigateTo(AuthActivityScreen())
                            }

                            contains("lorlavan_profile") -> {
                                lorlavanProfileBindPipeline.sendEvent(this)
                                // Replaces the splash with the user screen right after sending the
                                // profile-bind event, again skipping startUpLoad.
                                navigateToIntent()
                            }
                            contains("lorlavan_logout") -> {
                                router.navigateTo(AuthActivityScreen())
                            }
                            else -> {
                                // Any other link string falls back to the normal delayed start-up.
                                scheduleDelayedLoad()
                            }
                        }
                    }
                }
                paymentRedirectData != null -> {
                    // getQueryParameter returns null when the parameter is absent, and the event
                    // is still sent with that null id.
                    val idPayment = Uri.parse(paymentRedirectData).getQueryParameter("id_payment")
                    val type = when {
                        paymentRedirectData?.startsWith("mesapp://moepaystatus") == true -> Provider.MOE
                        paymentRedirectData?.startsWith("mesapp://trashpaystatus") == true -> Provider.TKO
                        else -> null
                    }
                    paymentRedirectPipeline.sendEvent(
                        PaymentRedirect(idPayment, type)
                    )
                    // Unlike the login-related links, payment redirects still continue into the
                    // normal start-up after the event.
                    scheduleDelayedLoad()
                }
                bandOfIdeaRedirectData != null -> {
                    bandOfIdeaRedirectData?.apply {
                        refAndDocPipeline.sendEvent(this)
                    }
                    scheduleDelayedLoad()
                }
                else -> {
                    scheduleDelayedLoad()
                }
            }
        } else {
            viewState.showLoginScreen()
        }
    }

    fun navigateToIntent() {
        // Uses replaceScreen, so the splash is not left on the back stack.
        router.replaceScreen(UserActivityScreen(pendingIntent))
    }

    fun navigateBack() {
        router.goBack()
    }

    fun navigateToDefault() {
        router.navigateTo(NetworkSettingsScreen)
    }

    fun clearAuthorizationFlag() {
        // Only an explicit false disables lorlavan. A null flag leaves it unchanged.
        if (authorizationRepo.isPhoneConfirmed == false) {
            authorizationRepo.setLorlavanEnabled(false)
        }
    }

    fun routeByAuthState() {
        // Only an explicit true leads to PIN unlock. A false or null value falls through to the
        // user screen.
        if (authorizationRepo.isPhoneConfirmed == true) {
            router.replaceScreen(PinCodeScreen(PinMode.UNLOCK))
        } else {
            navigateToIntent()
        }
    }

    fun setBandOfIdeaRedirectData(bandOfIdeaRedirectData: String) {
        this.bandOfIdeaRedirectData = bandOfIdeaRedirectData
    }

    fun setPendingIntent(pendingIntent: Intent?) {
        this.pendingIntent = pendingIntent
    }

    fun setPaymentRedirectData(paymentRedirectData: String) {
        this.paymentRedirectData = paymentRedirectData
    }

    fun setDeepLinkIntent(deepLinkIntent: Intent?) {
        this.deepLinkIntent = deepLinkIntent
    }

    fun startUpLoad() {
        // Both handlers observe on the main scheduler, because they touch the view and the router.
        authorizationRepo.loadExampleList()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess { example ->
                if (example.isSuccess) {
                    // Only the first element's settings are used. An empty or null list leaves the
                    // stored settings unchanged, but a successful result still proceeds to
                    // authProcedure.
                    example.data
                        ?.firstOrNull()
                        ?.systemSettings
                        ?.apply {
                            authorizationRepo.systemSettings = this
                            // Reads the flag back from authorizationRepo, so it depends on the
                            // assignment on the line above.
                            session.setApproveScriptSdkFraudProtection(
                                authorizationRepo.systemSettings?.approveScriptSdkFraudProtection
                            )
                            rankingRepo.applySettings(this)
                        }
                }
            }
            .subscribe({ example ->
                if (example.isSuccess) {
                    authProcedure()
                } else {
                    // A non-success result only shows the error text. No navigation follows.
                    viewState.showErrorMessage(example.errText)
                }
            }) { e ->
                Timber.e(e)
                // A thrown error, unlike a failed result, sends the user to the login screen.
                viewState.showLoginScreen()
            }.bindToDestroy()
    }

    fun authProcedure() {
        // The biometric path takes precedence. The stored phone numbers are checked only when it
        // is off.
        if (authInteractor.isBiometricEnabled()) {
            authInteractor.resetPassword()
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe({
                    // When the reset completes, routing depends on isPhoneConfirmed through
                    // routeByAuthState.
                    routeByAuthState()
                }) { e: Throwable ->
                    when (e) {
                        is LorlavanNeedConnectOrRegisterNewAccountException,
                        is LorlavanNeedConnectUserAfterAuthException,
                        is LorlavanNeedCallCenterException -> {
                            // Hands the caught exception to the auth screen as
                            // lorlavanProfileException, replacing the splash.
                            router.replaceScreen(AuthActivityScreen(lorlavanProfileException = e as ApiException))
                        }
                        is LorlavanNeedUpdateProfileDataException -> {
                            router.replaceScreen(AuthActivityScreen(lorlavanProfileException = e as ApiException))
                        }
                        else -> {
                            // Any other error opens a plain auth screen with navigateTo rather
                            // than replaceScreen.
                            router.navigateTo(AuthActivityScreen())
                        }
                    }
                }.bindToDestroy()
        } else if (authorizationRepo.phoneNumber != null && authorizationRepo.phone2 != null) {
            // Runs only when both numbers are non-null. Note that phone2 is passed first and
            // phoneNumber second.
            authorizationRepo.loadExampleByPair(authorizationRepo.phone2!!, authorizationRepo.phoneNumber!!)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .doOnError { e ->
                    Logger.logError(e)
                    // Every error navigates to the auth screen. Only ApiException with code "302"
                    // adds UpdateAppParams carrying its updateUrl.
                    if (e is ApiException) {
                        // code "302" carries the update parameters for the auth screen
                        if (e.code == "302") {
                            router.navigateTo(AuthActivityScreen(UpdateAppParams(true, e.updateUrl)))
                        } else {
                            router.navigateTo(AuthActivityScreen())
                        }
                    } else {
                        router.navigateTo(AuthActivityScreen())
                    }
                }
                .doOnSuccess {
                    // The outcome is read from authorizationRepo.authResponse, not from the
                    // emitted value. A null response or a non-zero kdResult both replace the
                    // splash with the auth screen.
                    authorizationRepo.authResponse?.let { response ->
                        if (response.kdResult == 0) {
                            // With kdResult 0, a first run goes straight to the user screen, while
                            // later runs route by isPhoneConfirmed.
                            if (session.isFirstRun()) {
                                navigateToIntent()
                            } else {
                                routeByAuthState()
                            }
                        } else {
                            router.replaceScreen(AuthActivityScreen())
                        }
                    } ?: router.replaceScreen(AuthActivityScreen())
                }
                .toCompletable()
                // The error is handled in doOnError above; without a consumer it would end the process.
                .subscribe({}, {})
                .bindToDestroy()
        } else {
            // Reached when biometrics are off and at least one phone number is missing.
            router.replaceScreen(AuthActivityScreen())
        }
    }

    fun scheduleDelayedLoad() {
        // A no-argument Handler binds to the looper of the thread that first calls this method.
        val handler = delayedHandler ?: Handler().also { delayedHandler = it }
        // Runs startUpLoad after 1000 ms. Each call posts another run, so two calls within the
        // delay start two loads.
        handler.postDelayed(delayedLoad, 1000)
    }

    override fun onDestroy() {
        // Removes every pending post of delayedLoad before teardown, so startUpLoad cannot fire
        // after destroy.
        delayedHandler?.removeCallbacks(delayedLoad)
        super.onDestroy()
    }
}
