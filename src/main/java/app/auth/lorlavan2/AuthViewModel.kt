package app.auth.lorlavan2

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.account.balance.AccountRepository
import app.auth.lorlavan.EmptyFieldsRepo
import app.auth.lorlavan.RegistrationFormRepo
import app.domain.section.UiMetadataCache
import app.notifications.PushSubscriptionUseCase
import app.client.core.domain.sites.OfficialSitesProvider
import app.client.core.domain.sudir.impl.SudirInteractor
import app.client.core.metrics.AppMetricTools
import app.client.core.metrics.MetricEvent
import app.ui.providers.ProviderInfo
import app.client.core.presentation.common.ActionLiveData
import app.ui.base.BaseAndroidViewModel
import app.ui.base.KoinLocator
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.client.core.presentation.common.subscribeCompletable
import app.client.core.presentation.common.subscribeSingle
import app.navigation.util.UrlOpener
import app.core.events.CallCenterIntentScreen
import app.core.events.FillEmptyProfileFieldsScreen
import app.core.events.HomeScreen
import app.core.events.OfficesNearbyListDefaultScreen
import app.core.events.PassResetScreen
import app.core.events.PasswordRecoveryScreen
import app.core.events.RegistrationScreen
import app.core.events.RestoreCodeScreen2
import app.core.events.LorlavanBindExistingAccountScreen
import app.core.events.LorlavanConnectRegisterScreen
import app.core.events.LorlavanUpdateProfileScreen
import app.core.events.TechSupportEmailScreen
import app.core.live.ConsumableValue
import app.client.core.util.ext.findContent
import app.client.core.util.ext.findElement
import app.client.core.util.ext.stripWhitespace
import app.di.AllowedChars
import g.a.a0.c.a_2
import g.a.b_2
import g.a.u
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode
import ru.valledex.lkkcomu.domain.entity.tmk_contact_center.TmkCallCenterContact
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedConnectOrRegisterNewAccountException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedConnectUserAfterAuthException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedUpdateProfileDataException
import ru.valledex.lkkcomu.domain.resources.Site
import ru.valledex.lkkcomu.model.pojo.AuthResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.presentation.screen.auth.model.AgreementUi

abstract class AuthViewModel constructor(
    app: Application,
    private val authInteractor: RegistrationFormRepo,
    pushNotificationInteractor: PushSubscriptionUseCase,
    private val accountInteractor: AccountRepository,
    private val schedulers: SchedulerProvider,
    private val router: AccountView,
    private val officialSitesProvider: OfficialSitesProvider,
    private val uiMetadataCachedRepo: UiMetadataCache,
    private val emptyFieldsRepo: EmptyFieldsRepo,
    private val appMetricsTools: AppMetricTools
) : BaseAndroidViewModel(app) {

    val lorlavanAuthPipeline: SudirInteractor by KoinLocator.resolveLazy(SudirInteractor::class.java)
    private val elementsState = StatesBatch<List<Element>>()
    val registrationUrlEvent = StatesBatch<Unit>()
    val supportLinkEvent = StatesBatch<Unit>()
    val loadingState = StatesBatch<Unit>()
    val loading: LiveData<Boolean> = MutableLiveData()
    val elements: StatesBatch<List<Element>>
        get() = elementsState
    val callCenterContacts: LiveData<ConsumableValue<List<TmkCallCenterContact>>> = MutableLiveData()
    private val navigationState: LiveData<ConsumableValue<Unit>> = MutableLiveData()
    val busyState = MutableLiveData<Boolean>()
    val finishAuthEvent = ActionLiveData<Unit>()
    val agreementEvent = ActionLiveData<AgreementUi>()

    /** Official [Site] items to show */
    val officialSitesState = MutableLiveData<ConsumableValue<List<Site>>>()
    val rememberMeState: LiveData<Boolean> = MutableLiveData()
    private val lorlavanLogoState = StatesBatch<Unit>()
    val lorlavanLogo: StatesBatch<Unit> get() = lorlavanLogoState

    val pendingAction: LiveData<ProviderInfo> = MutableLiveData()


    init {
        val pushSubscriptionDisposable = pushNotificationInteractor.refreshToken()
            .y({}, Logger::e)
        addDisposable(pushSubscriptionDisposable)


        val resendAvailableDisposable = authInteractor.observeResendAvailable()
            .I({ busyState.postValue(it) }, { Logger.e(it) })
        addDisposable(resendAvailableDisposable)


        // Read synchronously at construction, so rememberMeState holds a value before anything
        // observes it.
        val isAuthorized = authInteractor.isAuthorized()
        (rememberMeState as MutableLiveData<Boolean>).value = isAuthorized


        // Each URL emitted by the LORLAVAN pipeline starts its own load, tracked by its own
        // disposable. A failure in one load therefore goes to that load's error handler instead of
        // ending the outer subscription.
        val lorlavanInteractionDisposable = lorlavanAuthPipeline.observe()
            .flatMapCompletable { url: String ->
                loadingState.postLoading(true)
                val deanonymizeDisposable = authInteractor.loadExample(url)
                    .K(schedulers.ioScheduler())
                    .D(schedulers.mainScheduler())
                    .m {
                        loadingState.postLoading(false)
                    }
                    .I(
                        { router.newRootScreen(HomeScreen.instance) },
                        {
                            // The three LORLAVAN exceptions each lead to their own follow-up screen.
                            // Any other error is only posted to loadingState.
                            when (it) {
                                is LorlavanNeedConnectOrRegisterNewAccountException -> router.navigateTo(LorlavanConnectRegisterScreen.instance)
                                is LorlavanNeedConnectUserAfterAuthException -> router.navigateTo(LorlavanBindExistingAccountScreen(it.lkkLogin))
                                is LorlavanNeedUpdateProfileDataException -> router.navigateTo(LorlavanUpdateProfileScreen(it.vlParams))
                                else -> {

                                    loadingState.postError(it)
                                    Unit
                                }
                            }
                        }
                    )
                addDisposable(deanonymizeDisposable)
                b_2.h()
            }
            .A(schedulers.ioScheduler())
            .u(schedulers.mainScheduler())
            .w()
        addDisposable(lorlavanInteractionDisposable)

    }

    fun setAgreementAndGoHome() {
        val disposable = authInteractor.restoreSession()
            .c(authInteractor.logoutLocal())
            .u(a_2.a())
            .x {
                navigateToHome()
            }
        addDisposable(disposable)
    }

    fun submitCredentials(login: CharSequence, password: CharSequence) {
        // Only phone-like logins are stripped of whitespace; any other login is sent exactly as
        // typed.
        val inputLogin = if (isValidPhone(login)) login.toString().stripWhitespace() else login
        authenticate(authInteractor.signIn(inputLogin, password))
    }

    fun loadLorlavanLogo() {
        val disposable = authInteractor.clearErrors()
            .A(schedulers.ioScheduler())
            .u(schedulers.mainScheduler())
        addDisposable(subscribeCompletable(disposable, lorlavanLogoState))
    }

    /**
     * Accepts a login as a phone only when it is non-empty, fully matches AllowedChars, has at
     * least 9 characters after stripWhitespace, and ends in a character from checkDigits. For
     * example, a stripped value of 8 characters is rejected, while 9 characters ending in '8'
     * passes the last two checks.
     */
    fun isValidPhone(phone: CharSequence): Boolean {
        val phoneStr = phone.toString()
        if (phoneStr.isEmpty()) return false
        if (!AllowedChars.pattern().matcher(phoneStr).matches()) return false

        val strippedPhone = phoneStr.stripWhitespace()
        if (strippedPhone.length < 9) return false

        val validLast = checkDigits.any { it == strippedPhone.last() }
        return validLast
    }

    fun logout() {
        val disposable = accountInteractor.clearAll()
            .w()
        addDisposable(disposable)
    }

    fun navigateToHome() {
        router.newRootScreen(HomeScreen.instance)
    }

    fun callCallCenter(callCenterContact: TmkCallCenterContact) {
        // A contact with no phone opens the call screen with an empty number.
        router.navigateTo(CallCenterIntentScreen(callCenterContact.nnContactPhone ?: ""))

    }

    fun skipLorlavan() {
        // The session is cleared before leaving, so the next screen starts without it.
        authInteractor.clearSession()
        router.navigateTo(RestoreCodeScreen2(4))
    }

    fun navigateToLorlavan() {
        router.navigateTo(PasswordRecoveryScreen)
    }

    open fun navigateBack() {
        router.navigateTo(OfficesNearbyListDefaultScreen)
    }

    fun onOfficialSiteClick() {
        val elementsDisposable = authInteractor.loadFormElements()
            .K(schedulers.ioScheduler())
            .D(schedulers.mainScheduler())
            .q { list: List<Element> ->
                val sites = officialSitesProvider.getSites()
                // The list is built from the provider's sites merged with the loaded form
                // elements. The same load also feeds elementsState.
                officialSitesState.value = ConsumableValue(buildSiteList(sites, list))
            }
            .o {
                // fall back to the sites without the loaded form data
                officialSitesState.value = ConsumableValue(officialSitesProvider.getSites())
            }
        addDisposable(subscribeSingle(elementsDisposable, elementsState))
    }

    fun openSupportPage() {
        router.navigateTo(PassResetScreen)
    }

    fun openRegistration() {
        appMetricsTools.logEvent(MetricEvent.NavigateRegistrationClickEvent)
        router.navigateTo(RegistrationScreen)
    }

    fun onLorlavanRegistrationClick() {
        val disposable = authInteractor.loadRegistrationUrl()
            .K(schedulers.ioScheduler())
            .D(schedulers.mainScheduler())
            .q { registrationUrl: String ->
                val application = getApplication<Application>()
                UrlOpener.openUrl(application, registrationUrl)
            }
            .z()
        addDisposable(subscribeCompletable(disposable, registrationUrlEvent))
    }

    fun onSupportLinkClick() {
        val disposable = authInteractor.loadPhoneCodes()
            .D(schedulers.mainScheduler())
            .q { emails: List<String> ->
                router.navigateTo(
                    TechSupportEmailScreen(
                        emails
                    )
                )
            }
            .z()
        addDisposable(subscribeCompletable(disposable, supportLinkEvent))
    }

    fun buildSiteList(
        sites: List<Site>,
        requiredData: List<Element>
    ): List<Site> {

        var sites1 = sites
        sites1 = sites1.map {
            // Only the REPAIR_FOND entry is rebuilt, taking its text from content 624 and its link
            // from content 622, with "" for either when missing. It stays visible if element 624
            // or element 622 is visible. Every other site passes through unchanged.
            if (it.provider == Provider.REPAIR_FOND) {
                Site(
                    requiredData.findContent(624)?.vlContent
                        ?: "",
                    it.provider,
                    requiredData.findContent(622)?.nmLink ?: "",
                    (requiredData.findElement(624).isPrVisible
                            || requiredData.findElement(622).isPrVisible)
                )
            } else it
        }

        // Filtering runs after the rebuild, so the visibility computed for REPAIR_FOND is what
        // decides whether it is kept.
        sites1 = sites1.filter { it.isVisible }
        return sites1

    }

    @SuppressLint("CheckResult")
    fun authenticate(authResponseSingle: u<AuthResponse>) {
        val disposable = authResponseSingle
            .D(schedulers.mainScheduler())
            .D(schedulers.mainScheduler())
            .p {
                // Loading is tracked on registrationUrlEvent, the same batch that receives the
                // unmatched errors below.
                registrationUrlEvent.postLoading(true)
            }.n {
                registrationUrlEvent.postLoading(false)
            }
            .I({
                // Result code 233 means the agreement must be shown first; its title and text come
                // from element 238, with "" when either is absent. A failure while loading those
                // elements is dropped, so no agreement event is posted.
                if (it.kdResult == 233) {
                    // the agreement has to be accepted before going on
                    emptyFieldsRepo.getEmptyElements()
                        .B {
                            with(it) {
                                AgreementUi(
                                    findElement(238).nmElement ?: "",
                                    findContent(238)?.vlContent
                                        ?: ""
                                )
                            }
                        }.I({
                            agreementEvent.postValue(it)

                        }, {

                        })

                } else {
                    navigateToHome()

                }
            }, {
                // A failure that is not an ApiException has a null code and goes to the else
                // branch. "129" ends the auth flow, "192" asks for the missing profile fields, and
                // any other error is reported through registrationUrlEvent.
                when (((it as? ApiException)?.code)) {
                    "129" -> {
                        finishAuthEvent.postValue(Unit)
                    }
                    "192" -> {
                        router.navigateTo(FillEmptyProfileFieldsScreen(FillEmptyFieldsMode.FROM_AUTH))

                    }
                    else -> {
                        (registrationUrlEvent.errors as ActionLiveData<Throwable>).postValue(it)
                    }
                }

            })
        addDisposable(disposable)
    }

    companion object {
        /**
         * These are the only last characters isValidPhone accepts for a phone login.
         */
        val checkDigits = arrayOf('7','8','9')
    }
}
