/*
 * Drives the profile settings screen. It loads screen state into StatesBatch and LiveData holders,
 * and it sends navigation to router screen objects. The init block starts the UI elements,
 * fingerprint availability, fingerprint state and passport detail loads. It also publishes the
 * linked flag and the delete-account flag from AuthService. Two values are kept between calls:
 * accountPassword must be set through its setter before deleteAccount uses it.
 * pendingFingerprintChange must be set before resolveFingerprintNavigation reads it and resets it
 * to false. Network requests run on the io scheduler and deliver on the ui scheduler, except
 * checkPasswordSet and checkPhoneConfirmed, which get no subscribeOn.
 */
package app.profile.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.AuthService
import app.account.view.AccountView
import app.auth.lorlavan.RegistrationFormRepo
import app.deleteaccount2.DeleteAccountRepository
import app.domain.section.UiMetadataCache
import app.profile.data.ProfileRepository
import app.auth.fingerprint.PinMode
import app.ui.base.BaseViewModel
import app.ui.base.LiveDataHolder
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeSingle
import app.core.events.NewUserScreen
import app.core.events.ProfileAltSectionScreen
import app.core.events.ProfileAnotherPersonalScreen
import app.core.events.ProfileContactsScreen
import app.core.events.ProfileNorreRenScreen
import app.core.events.ProfilePasswordScreen
import app.core.events.ProfilePersonalScreen
import app.core.events.ProfilePinCodeScreen
import app.core.events.ProfileSecurityScreen
import app.core.events.ProfileSetPasswordScreen
import app.core.events.ProfileSubscriptionsScreen
import app.core.events.ProfileSectionScreen
import io.reactivex.Completable
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteProfileResponse
import ru.valledex.lkkcomu.domain.entity.profile.PaspDetailsFailed
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class ProfileSettingsViewModel(
    private val router: AccountView,
    authRepo: AuthService,
    private val authInteractor: RegistrationFormRepo,
    private val profileInteractor: ProfileRepository,
    private val schedulers: SchedulerProvider,
    private val uiMetadataCachedRepo: UiMetadataCache,
    private val deleteAccountInteractor: DeleteAccountRepository
) : BaseViewModel() {


    /**
     * Each holder is filled by one loader below, through subscribeSingle, subscribeCompletable or
     * a direct setValue on its data.
     */
    val logoutState: StatesBatch<Unit> = StatesBatch()
    val fingerprintEnabledState: StatesBatch<Boolean> = StatesBatch()
    val authorizedState: MutableLiveData<Boolean> = MutableLiveData()
    val fingerprintAvailableState: StatesBatch<Boolean> = StatesBatch()
    val uiElementsState: StatesBatch<List<Element>> = StatesBatch()
    val paspDetailsFailedState: StatesBatch<PaspDetailsFailed> = StatesBatch()

    val deleteAccountResponse: LiveDataHolder<GetUIDeleteProfileResponse> = LiveDataHolder()
    /**
     * Written only by setAccountPassword and read only by deleteAccount.
     */
    private var accountPassword: String? = null
    private var pendingFingerprintChange = false
    private val deleteAccountEnabled = MutableLiveData<Boolean>()
    /**
     * Exposes deleteAccountEnabled as read-only LiveData under this name.
     */
    fun observeResendAvailable(): LiveData<Boolean> = deleteAccountEnabled


    init {
        loadUiElements()
        loadFingerprintAvailable()
        loadFingerprintState()
        loadPaspDetails()
        // postValue delivers asynchronously. The next line uses setValue, so it is applied at once
        // and must run on the main thread. A null systemSettings yields a null value.
        authorizedState.postValue(authRepo.isLorlavanLinked)
        deleteAccountEnabled.setValue(authRepo.systemSettings?.deleteAccaunt)
    }

    internal fun loadUiElements() {
        val request = uiMetadataCachedRepo.getElementsList(102)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
        addDisposable(request.subscribeSingle(uiElementsState))
    }

    /**
     * Загрузка данных пользователя при не подтвержденных данных
     */
    fun loadPaspDetails() {
        // The result, including failure, goes to paspDetailsFailedState.
        val request = profileInteractor.passportDetailsFailed
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
        addDisposable(request.subscribeSingle(paspDetailsFailedState))
    }


    /**
     * Выход из аккаунта
     */
    fun logout() {

        // Read once before the request, so the branch below and doOnComplete both use the same
        // value even if the setting changes during logout.
        val tryRememberMe = authInteractor.isBiometricEnabled()
        val request = profileInteractor.logout()
            .subscribeOn(schedulers.ioScheduler())
            .andThen(Completable.defer {
                if (tryRememberMe) {
                    authInteractor.clearErrors()
                } else {
                    Completable.complete()
                }
            })
            .observeOn(schedulers.ui())
            .doOnComplete {
                // Only without biometrics is NewUserScreen made the new root. With biometrics no
                // navigation happens here.
                if (!tryRememberMe) {
                    router.newRootScreen(NewUserScreen)
                }
            }
        addDisposable(request.subscribeCompletable(logoutState))
    }

    fun navigateToPhoneChange() =
        router.navigateTo(ProfileAnotherPersonalScreen)

    /**
     * For example, after setPendingFingerprintChange(true) this goes to ProfileAltSectionScreen.
     * The flag then resets, so a second call without the setter goes to ProfileSectionScreen.
     */
    fun resolveFingerprintNavigation() {
        if (pendingFingerprintChange) {
            navigateToFingerprintEnable()
        } else {
            navigateToFingerprintDisable()
        }
        pendingFingerprintChange = false
    }

    fun navigateToFingerprintEnable() = router.navigateTo(ProfileAltSectionScreen)
    fun navigateToFingerprintDisable() = router.navigateTo(ProfileSectionScreen)

    fun navigateToEmailChange() =
        router.navigateTo(ProfileContactsScreen)

    fun navigateToPasswordChange() =
        router.navigateTo(ProfilePasswordScreen)

    fun navigateToSecurityQuestions() = router.navigateTo(ProfileSetPasswordScreen)
    fun navigateToNotifications() = router.navigateTo(ProfilePersonalScreen)
    fun navigateToNorreRen() = router.navigateTo(ProfileSecurityScreen)
    fun navigateToDocuments() = router.navigateTo(ProfileSubscriptionsScreen)
    fun navigateToPhoneVerify() = router.navigateTo(ProfileNorreRenScreen)

    fun setAccountPassword(value: String?) {
        accountPassword = value
    }

    fun setPendingFingerprintChange(value: Boolean) {
        pendingFingerprintChange = value
    }

    fun loadFingerprintState() {
        addDisposable(profileInteractor.checkPasswordSet().subscribeSingle(fingerprintEnabledState))
    }

    fun loadFingerprintAvailable() {
        // Set synchronously from isSubscribed, with no request.
        fingerprintAvailableState.data.setValue(profileInteractor.isSubscribed)
    }

    fun navigateBack() {
        router.goBack()
    }

    fun changeFingerPrintEnabled() {
        // When subscribed, the checkPhoneConfirmed result feeds fingerprintEnabledState. On error
        // the data is first forced to false. When not subscribed it is set to false directly.
        if (profileInteractor.isSubscribed) {
            val request = profileInteractor.checkPhoneConfirmed().observeOn(schedulers.ui())
                .doOnError { fingerprintEnabledState.data.setValue(false) }
            addDisposable(request.subscribeSingle(fingerprintEnabledState))
        } else {
            fingerprintEnabledState.data.setValue(false)
        }
    }

    fun navigateToCodeChange() {
        router.navigateTo(ProfilePinCodeScreen(PinMode.CHANGE))
    }

    fun toggleFingerprintMode(){
        // Subscribed users get PinMode.DISABLE, others PinMode.APPLY.
        val mode = if (profileInteractor.isSubscribed) PinMode.DISABLE else PinMode.APPLY
        router.navigateTo(ProfilePinCodeScreen(mode))
    }


    fun deleteAccount() {
        // A password never set, or set to null, is sent as an empty string. The response goes to
        // deleteAccountResponse.
        val request = deleteAccountInteractor
            .deleteProfile(accountPassword ?: "")
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
        addDisposable(request.subscribeSingle(deleteAccountResponse))
    }
}
