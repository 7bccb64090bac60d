/*
 * An abstract Android view model for the sign-in screen. It submits credentials, loads each URL
 * pushed by the LORLAVAN pipeline and routes on the result, and fetches supporting data such as
 * call-centre contacts, official sites, support emails and external URLs. Most actions use one
 * pattern: an Rx source runs on the IO scheduler, its result is observed on the main scheduler,
 * and the outcome is bound to a StatesBatch or LiveData that the view watches. Each disposable is
 * registered through addDisposable. The init block starts three long-lived subscriptions and reads
 * the authorised flag once, while navigation always goes through router.
 */
package app.auth.lorlavan2

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.client.core.account.repository.ContactCenterRepository
import app.account.balance.AccountRepository
import app.auth.lorlavan.EmptyFieldsRepo
import app.auth.lorlavan.RegistrationFormRepo
import app.domain.section.UiMetadataCache
import app.notifications.PushSubscriptionUseCase
import app.sites.OfficialSitesProvider
import app.client.core.domain.pipeline.sudir.SudirAuthPipeline
import app.metrics.AppMetricTools
import app.metrics.MetricEvent
import app.ui.providers.ProviderInfo
import app.ui.base.ActionLiveData
import app.ui.base.BaseAndroidViewModel
import app.ui.base.KoinLocator
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeSingle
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
import app.ext.findContent
import app.ext.findElement
import app.ext.stripWhitespace
import app.di.AllowedChars
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode
import ru.valledex.lkkcomu.domain.entity.tmk_contact_center.TmkCallCenterContact
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedConnectOrRegisterNewAccountException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedConnectUserAfterAuthException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedUpdateProfileDataException
import ru.valledex.lkkcomu.domain.resources.Site
import ru.valledex.lkkcomu.model.pojo.`in`.AuthResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.presentation.screen.auth.model.AgreementUi

/**
 * Subclasses get every behaviour from here; navigateBack is the only member they can override.
 */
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

    /**
     * Resolved lazily through KoinLocator, but the init block calls observe on it, so it is
     * resolved while the object is being built.
     */
    val lorlavanAuthPipeline: SudirAuthPipeline by KoinLocator.resolveLazy(SudirAuthPipeline::class.java)
    /**
     * Resolved only when loadCallCenterContacts first runs.
     */
    private val contactCenterRepository: ContactCenterRepository by KoinLocator.resolveLazy(ContactCenterRepository::class.java)
    /**
     * Kept private and exposed through elements, which returns this same instance and cannot be
     * reassigned from outside.
     */
    private val elementsState = StatesBatch<List<Element>>()
    /**
     * Shared by authenticate, onLorlavanRegistrationClick and onLorlavanLoginClicked, so all three
     * report loading and errors through one state.
     */
    val registrationUrlEvent = StatesBatch<Unit>()
    val supportLinkEvent = StatesBatch<Unit>()
    val loadingState = StatesBatch<Unit>()
    val loading: LiveData<Boolean> = MutableLiveData()
    val elements: StatesBatch<List<Element>>
        get() = elementsState
    val callCenterContacts: LiveData<ConsumableValue<List<TmkCallCenterContact>>> = MutableLiveData()
    private val navigationState: LiveData<ConsumableValue<Unit>> = MutableLiveData()
    /**
     * Fed by the resend-available stream in init with postValue, so updates can arrive from any
     * thread.
     */
    val busyState = MutableLiveData<Boolean>()
    val finishAuthEvent = ActionLiveData<Unit>()
    val agreementEvent = ActionLiveData<AgreementUi>()

    /** Official [Site] items to show */
    val officialSitesState = MutableLiveData<ConsumableValue<List<Site>>>()
    /**
     * Exposed as read-only LiveData and cast back to MutableLiveData only for the single write in
     * init.
     */
    val rememberMeState: LiveData<Boolean> = MutableLiveData()
    private val lorlavanLogoState = StatesBatch<Unit>()
    val lorlavanLogo: StatesBatch<Unit> get() = lorlavanLogoState

    val pendingAction: LiveData<ProviderInfo> = MutableLiveData()


    init {
        // The push token refresh result is ignored, and a failure is only logged.
        val pushSubscriptionDisposable = pushNotificationInteractor.refreshToken()
            .subscribe({}, Logger::e)
        addDisposable(pushSubscriptionDisposable)


        // The stream is not moved to the main scheduler here, which is why postValue is used
        // instead of setting value directly.
        val resendAvailableDisposable = authInteractor.observeResendAvailable()
            .subscribe({ busyState.postValue(it) }, { Logger.e(it) })
        addDisposable(resendAvailableDisposable)


        // Read once at construction, so later changes to the authorised state do not reach
        // rememberMeState.
        val isAuthorized = authInteractor.isAuthorized()
        (rememberMeState as MutableLiveData<Boolean>).value = isAuthorized


        // Each URL emitted by the LORLAVAN pipeline starts its own load, tracked by its own
        // disposable. A failure in one load therefore goes to that load's error handler instead of
        // ending the outer subscription.
        val lorlavanInteractionDisposable = lorlavanAuthPipeline.observe()
            .flatMapCompletable { url: String ->
                loadingState.postLoading(true)
                // The load runs on the IO scheduler, and its result and errors are handled on the
                // main scheduler, where router calls are made.
                val deanonymizeDisposable = authInteractor.loadExample(url)
                    .subscribeOn(schedulers.ioScheduler())
                    .observeOn(schedulers.mainScheduler())
                    .doAfterTerminate {
                        // doAfterTerminate clears the loading flag after both success and error,
                        // so neither path leaves the indicator on.
                        loadingState.postLoading(false)
                    }
                    .subscribe(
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
                // Registered separately so the base class can dispose an in-flight load even
                // though the outer stream has already moved on.
                addDisposable(deanonymizeDisposable)
                // Returning an already completed Completable means the outer stream never waits
                // for the load, so several loads can run at once if URLs arrive quickly.
                Completable.complete()
            }
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .subscribe()
        addDisposable(lorlavanInteractionDisposable)

    }

    /**
     * logoutLocal starts only after restoreSession completes, and navigation happens only when
     * both succeed; on failure the error is logged and the screen stays.
     */
    fun setAgreementAndGoHome() {
        val disposable = authInteractor.restoreSession()
            .andThen(authInteractor.logoutLocal())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                navigateToHome()
            }, { Logger.e(it) })
        addDisposable(disposable)
    }

    fun submitCredentials(login: CharSequence, password: CharSequence) {
        // A login that isValidPhone accepts, for example a spaced number ending in 9, is sent with
        // its whitespace removed, while any other login is passed through unchanged.
        val inputLogin = if (isValidPhone(login)) login.toString().stripWhitespace() else login
        authenticate(authInteractor.signIn(inputLogin, password))
    }

    /**
     * Runs clearErrors off the main thread and reports its progress and outcome through
     * lorlavanLogoState.
     */
    fun loadLorlavanLogo() {
        val disposable = authInteractor.clearErrors()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
        addDisposable(disposable.subscribeCompletable(lorlavanLogoState))
    }

    /**
     * Accepts a value only if it is non-empty, matches the AllowedChars pattern as a whole string,
     * and still has at least 9 characters after whitespace removal.
     */
    fun isValidPhone(phone: CharSequence): Boolean {
        val phoneStr = phone.toString()
        if (phoneStr.isEmpty()) return false
        if (!AllowedChars.pattern().matcher(phoneStr).matches()) return false

        val strippedPhone = phoneStr.stripWhitespace()
        // For example, "12 345 6789" becomes "123456789", which has length 9, so it passes this
        // check.
        if (strippedPhone.length < 9) return false

        // The last character must be one of checkDigits, so "123456789" passes and "123456780"
        // fails.
        val validLast = checkDigits.any { it == strippedPhone.last() }
        return validLast
    }

    /**
     * Clears all account data. Errors are only logged, and no navigation follows either way.
     */
    fun logout() {
        val disposable = accountInteractor.clearAll()
            .subscribe({}, { Logger.e(it) })
        addDisposable(disposable)
    }

    fun navigateToHome() {
        router.newRootScreen(HomeScreen.instance)
    }

    fun callCallCenter(callCenterContact: TmkCallCenterContact) {
        // A contact with no phone opens the call screen with an empty number.
        router.navigateTo(CallCenterIntentScreen(callCenterContact.nnContactPhone ?: ""))

    }

    /** Loads the providers' call-centre phones for the contacts dialog. */
    fun loadCallCenterContacts() {
        // Each contact is rebuilt from its provider code, name and phone. The LiveData value is
        // set after observeOn, so it is written on the main scheduler.
        val disposable = contactCenterRepository.getCallCenterContacts()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .map { contacts -> contacts.map { TmkCallCenterContact(it.kdProvider, it.providerName, it.phoneNumber) } }
            .doOnSuccess { (callCenterContacts as MutableLiveData).value = ConsumableValue(it) }
            .ignoreElement()
        // ignoreElement means supportLinkEvent sees only completion or error, and
        // onSupportLinkClick reports through the same state.
        addDisposable(disposable.subscribeCompletable(supportLinkEvent))
    }

    fun skipLorlavan() {
        authInteractor.clearSession()
        // clearSession is called directly, so it happens before the navigation, not as part of a
        // stream.
        router.navigateTo(RestoreCodeScreen2(4))
    }

    fun navigateToLorlavan() {
        router.navigateTo(PasswordRecoveryScreen)
    }

    open fun navigateBack() {
        router.navigateTo(OfficesNearbyListDefaultScreen)
    }

    fun onOfficialSiteClick() {
        // The loaded elements go both to elementsState and into buildSiteList.
        val elementsDisposable = authInteractor.loadFormElements()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess { list: List<Element> ->
                val sites = officialSitesProvider.getSites()
                officialSitesState.value = ConsumableValue(buildSiteList(sites, list))
            }
            .doOnError {
                // fall back to the sites without the loaded form data
                officialSitesState.value = ConsumableValue(officialSitesProvider.getSites())
            }
        addDisposable(elementsDisposable.subscribeSingle(elementsState))
    }

    fun openSupportPage() {
        router.navigateTo(PassResetScreen)
    }

    fun openRegistration() {
        appMetricsTools.logEvent(MetricEvent.NavigateRegistrationClickEvent)
        router.navigateTo(RegistrationScreen)
    }

    fun onLorlavanRegistrationClick() {
        // The loaded string is opened as a URL with the application context, and loading and
        // failure are reported through registrationUrlEvent.
        val disposable = authInteractor.loadUserPhone()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess { registrationUrl: String ->
                val application = getApplication<Application>()
                UrlOpener.openUrl(application, registrationUrl)
            }
            .ignoreElement()
        addDisposable(disposable.subscribeCompletable(registrationUrlEvent))
    }

    fun onLorlavanLoginClicked() {
        // Same flow as onLorlavanRegistrationClick but with the string from loadUserName, so the
        // two share registrationUrlEvent.
        val disposable = authInteractor.loadUserName()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess { UrlOpener.openUrl(getApplication(), it) }
            .ignoreElement()
        addDisposable(disposable.subscribeCompletable(registrationUrlEvent))
    }

    fun onSupportLinkClick() {
        // No subscribeOn is applied, so the load starts on the calling thread; the list it returns
        // is passed as the email list for the support screen.
        val disposable = authInteractor.loadPhoneCodes()
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess { emails: List<String> ->
                router.navigateTo(
                    TechSupportEmailScreen(
                        emails
                    )
                )
            }
            .ignoreElement()
        addDisposable(disposable.subscribeCompletable(supportLinkEvent))
    }

    /**
     * Replaces the REPAIR_FOND site with one built from elements 624 and 622, then drops every
     * site whose isVisible is false.
     */
    fun buildSiteList(
        sites: List<Site>,
        requiredData: List<Element>
    ): List<Site> {

        var sites1 = sites
        sites1 = sites1.map {
            if (it.provider == Provider.REPAIR_FOND) {
                // The first argument comes from element 624's content and the third from element
                // 622's link, with "" when the content is missing. The site is visible if either
                // element is, so it is dropped only when both elements are hidden.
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

        sites1 = sites1.filter { it.isVisible }
        return sites1

    }

    @SuppressLint("CheckResult")
    fun authenticate(authResponseSingle: Single<AuthResponse>) {
        // The loading flag is set on subscribe and cleared in doFinally, which runs on success,
        // error and disposal alike.
        val disposable = authResponseSingle
            .observeOn(schedulers.mainScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe {
                registrationUrlEvent.postLoading(true)
            }.doFinally {
                registrationUrlEvent.postLoading(false)
            }
            .subscribe({
                // Result code 233 means the agreement must be shown first; its title and text come
                // from element 238, with "" when either is absent. A failure while loading those
                // elements is reported through registrationUrlEvent.
                if (it.kdResult == 233) {
                    // the agreement has to be accepted before going on
                    val agreementDisposable = emptyFieldsRepo.emptyElements
                        .map {
                            with(it) {
                                AgreementUi(
                                    findElement(238).nmElement ?: "",
                                    findContent(238)?.vlContent
                                        ?: ""
                                )
                            }
                        }.subscribe({
                            agreementEvent.postValue(it)

                        }, {
                            registrationUrlEvent.postError(it)
                        })
                    addDisposable(agreementDisposable)

                } else {
                    navigateToHome()

                }
            }, {
                // Only an ApiException has a code. Any other error yields null and falls through
                // to the else branch, so it is posted as an error. Code "129" fires
                // finishAuthEvent, and "192" opens the profile-fields screen in FROM_AUTH mode.
                when (((it as? ApiException)?.code)) {
                    "129" -> {
                        finishAuthEvent.postValue(Unit)
                    }
                    "192" -> {
                        router.navigateTo(FillEmptyProfileFieldsScreen(FillEmptyFieldsMode.FROM_AUTH))

                    }
                    else -> {
                        registrationUrlEvent.postError(it)
                    }
                }

            })
        addDisposable(disposable)
    }

    companion object {
        /**
         * These are the only last characters isValidPhone accepts after whitespace is removed.
         */
        val checkDigits = arrayOf('7','8','9')
    }
}
