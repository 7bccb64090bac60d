/*
 * Implements RegistrationFormRepo by passing network and storage work to AuthService and wrapping
 * the results in RxJava Single and Completable streams. Credential flows first validate login and
 * password in fetchCredentialPair, then log in, possibly recover through handleThrowable, and link
 * the user with linkLorlavanUser. Redirect-driven flows take the "code" query parameter, exchange
 * it for markers, call checkLorlavanProfile and branch on the first response's nnAction, saving
 * the profile before branching. State shared across calls lives in authorizationRepo (connected
 * flag, saved login and password, cached elements) and in two preference keys, so several methods
 * read values that earlier calls must have stored.
 */
package app.auth.lorlavan

import android.net.Uri
import app.profile.validation.CodeValidator
import app.notifications.PushSubscriptionUseCase
import ru.valledex.lkkcomu.domain.logWarning as logMessage
import ru.valledex.lkkcomu.domain.logThrowable
import app.base.resources.RegistrationResources
import app.account.rx.handleApiErrors
import app.core.storage.PreferenceStorage
import ru.valledex.lkkcomu.domain.toOptional
import app.auth.AuthService
import app.di.AllowedChars
import app.ext.safeCall
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.CheckLorlavanProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanCheckDiffResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanRegUserResponse
import ru.valledex.lkkcomu.domain.entity.registration.Registration
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.domain.exceptions.BatchExceptions
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedCallCenterException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedConnectOrRegisterNewAccountException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedConnectUserAfterAuthException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedUpdateProfileDataException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNotAvailableException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNotAvailableToBindProfile
import ru.valledex.lkkcomu.model.pojo.`in`.AuthResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Collaborators are injected; authResources only supplies the title and subtitle strings that
 * fetchCredentialPair hands to the validator, and storage backs the onboarding flags.
 */
internal class LorlavanAuthInteractor(
    private val authorizationRepo: AuthService,
    private val pushNotificationInteractor: PushSubscriptionUseCase,
    private val authResources: RegistrationTexts,
    private val validator: CodeValidator,
    private val storage: PreferenceStorage,
    private val registrationResources: RegistrationResources,
) : RegistrationFormRepo {

    /**
     * The result is cached only on success; an error passes through and leaves the cache
     * untouched.
     */
    override fun getAuthElements(): Single<List<Element>> {
        return authorizationRepo.fetchAuthElements().doOnSuccess {
            authorizationRepo.cacheAuthElements(
                it
            )
        }
    }

    override fun loadFormElements(): Single<List<Element>> {
        return authorizationRepo.getFormElements()
    }

    override fun loadExample(url: String): Single<Example> {
        // A URL without a "code" parameter yields an empty string, which is still sent to
        // loadLorlavanMarkers rather than failing early.
        val userInputCode = Uri.parse(url).getQueryParameter("code").orEmpty()
        // The access token from the markers feeds checkLorlavanProfile, and loadExampleByCheck
        // turns the profile list into an Example or a typed error.
        return authorizationRepo.loadLorlavanMarkers(userInputCode).flatMap { markers ->
            authorizationRepo.checkLorlavanProfile(markers.accessToken)
        }.let { obs ->
            loadExampleByCheck(obs)
        }
    }

    override fun loadUserName(): Single<String> {
        return authorizationRepo.getLorlavanRegistration().flatMap { lorlavanResponse ->
            if (lorlavanResponse.clientId == null && lorlavanResponse.clientSecret == null) {
                // The error path is taken only when both clientId and clientSecret are null; if
                // either is present the registration is saved and a URL is returned.
                logMessage("Lorlavan clientId or clientSecret is empty")
                Single.error(LorlavanNotAvailableException())
            } else {
                authorizationRepo.saveLorlavanRegistration(lorlavanResponse)
                Single.just(authorizationRepo.buildLorlavanProfileUrl())
            }
        }
    }

    override fun loadUserPhone(): Single<String> {
        return authorizationRepo.getLorlavanRegistration().flatMap { lorlavanResponse ->
            if (lorlavanResponse.clientId == null && lorlavanResponse.clientSecret == null) {
                logMessage("Lorlavan clientId or clientSecret is empty")
                Single.error(LorlavanNotAvailableException())
            } else {
                authorizationRepo.saveLorlavanRegistration(lorlavanResponse)
                // Unlike loadUserName, the URL here is built from the fetched response itself.
                Single.just(authorizationRepo.buildLorlavanRegistrationUrl(lorlavanResponse))
            }
        }
    }

    override fun loadPhoneCodes(): Single<List<String>> {
        // When the wrapped token value is null, the fixed text is sent in place of a token; the
        // support request itself is subscribed on the io scheduler.
        return pushNotificationInteractor.getToken().toOptional(true).flatMap { result ->
            authorizationRepo.getSupportMessages(result.value ?: "Failed to get push token").subscribeOn(Schedulers.io())
        }
    }

    override fun loadDisabledElements(): Single<List<Element>> {
        // defer postpones the cache check until subscription, so each subscriber sees the elements
        // current at that moment, and the work runs on io.
        return Single.defer(::loadLocalOrRemote).subscribeOn(Schedulers.io())
    }

    private fun loadLocalOrRemote(): SingleSource<List<Element>> {
        val local = authorizationRepo.elements
        // A non-empty local list is returned as is; an empty one triggers getAuthElements, which
        // fetches remotely and caches the result.
        return if (local.isNotEmpty()) {
            Single.just(local)
        } else {
            getAuthElements()
        }
    }

    override fun signIn(
        login: CharSequence,
        password: CharSequence
    ): Single<AuthResponse> {
        // Validation failures surface as BatchExceptions before login is attempted; subscribing on
        // io moves both the validation and the login call off the caller's thread.
        return fetchCredentialPair(login, password).subscribeOn(Schedulers.io()).flatMap { credentials ->
            authorizationRepo.login(
                credentials.first,
                credentials.second
            )
        }
    }

    override fun isAuthorized(): Boolean {
        val availableOptions = registrationResources.registrations()
        val isLorlavanAllowed = availableOptions.contains(Registration.LORLAVAN)
        // A null systemSettings makes this comparison false, so the method then returns false.
        val isActive = authorizationRepo.systemSettings?.lorlavanIntegration == true
        // Both the platform setting and the allowed registration list must permit LORLAVAN.
        return isActive && isLorlavanAllowed
    }

    override fun logout(): Completable {
        // Signs in again with the last saved profile check and marks LORLAVAN connected on success.
        return authorizationRepo.lorlavanProfile.let { response ->
            authorizationRepo.authByLorlavanProfile(response)
        }.doOnSuccess {
            authorizationRepo.saveLorlavanConnected(true)
        }.ignoreElement()
    }

    override fun setAcceptedTerms(isAccepted: Boolean) {
        authorizationRepo.setTermsAccepted(isAccepted)
    }

    override fun checkCredentials(
        login: CharSequence,
        password: CharSequence
    ): Completable {
        // Login is called with the extra true flag and its failures go to handleThrowable, which
        // may recover; linkLorlavanUser is deferred so it starts only after login completes, and
        // the connected flag is set only after linking succeeds.
        return fetchCredentialPair(login, password)
            .flatMapCompletable {
                authorizationRepo.login(
                    it.first,
                    it.second,
                    true
                ).ignoreElement().onErrorResumeNext(::handleThrowable)
            }.andThen(Completable.defer { authorizationRepo.linkLorlavanUser().ignoreElement() })
            .doOnComplete { setLorlavanConnected(true) }
    }

    /**
     * Recovery happens only for an ApiException whose code is "192"; any other error, including
     * non-API throwables whose code is null, is re-emitted unchanged.
     */
    private fun handleThrowable(throwable: Throwable): Completable {
        val apiError = throwable as? ApiException
        val skipLogger = apiError?.code
        when (skipLogger) {
            // Error 192: log in again with the saved login and password, then store the returned data
            "192" -> {
                return authorizationRepo.loadExampleByPair(
                    authorizationRepo.savedLogin()!!,
                    authorizationRepo.savedPassword()!!
                ).flatMapCompletable { authorization ->
                    val tokenDisallowed = authorization.data?.getOrNull(0)
                    // Only the first data entry is used; an empty or null data list re-emits the
                    // original throwable instead of completing.
                    if (tokenDisallowed != null) {
                        val loginWithRedirect = authorizationRepo.parseAuthResponse(tokenDisallowed)
                        authorizationRepo.authResponse = loginWithRedirect
                        Completable.complete()
                    } else {
                        Completable.error(throwable)
                    }
                }
            }
            else -> {
                return Completable.error(throwable)
            }
        }
    }

    override fun registerUser(
        login: CharSequence,
        password: CharSequence
    ): Completable {
        // Runs the same validate, login, recover and link sequence as checkCredentials, but ends
        // with checkLorlavanProfileDiff instead of setting the connected flag, so a non-empty diff
        // fails with LorlavanNeedUpdateProfileDataException.
        return fetchCredentialPair(login, password)
            .flatMapCompletable {
                return@flatMapCompletable authorizationRepo.login(
                    it.first,
                    it.second,
                    true
                ).ignoreElement().onErrorResumeNext(::handleThrowable)
            }.andThen(Completable.defer { authorizationRepo.linkLorlavanUser().ignoreElement() })
            .andThen(Completable.defer { checkLorlavanProfileDiff() })
    }

    override fun observeResendAvailable(): Single<Boolean> {
        // fromCallable reads the setting at subscription time; a null systemSettings counts as
        // false.
        return Single.fromCallable {
            authorizationRepo.systemSettings?.oneTimePswEnable == true
        }
    }

    override fun isFirstLaunch(): Boolean {
        return authorizationRepo.isFirstStart()
    }

    override fun resetPassword(): Completable {
        // Reuses the nnAction branching of loadExampleByCheck, starting from the stored profile's
        // access token instead of a URL code, and discards the resulting Example.
        return authorizationRepo.loadLorlavanProfile().flatMap { authorizationRepo.checkLorlavanProfile(it.accessToken) }
            .let(::loadExampleByCheck)
            .ignoreElement()
    }

    override fun sendSmsCode(url: String): Completable {
        // The URL is parsed as soon as sendSmsCode is called, while the whole network chain waits
        // for subscription.
        val userInputCode = Uri.parse(url).getQueryParameter("code").orEmpty()
        return Completable.defer {
            authorizationRepo.loadLorlavanLinkMarkers(userInputCode).flatMap { markers ->
                authorizationRepo.checkLorlavanProfile(markers.accessToken)
            }.flatMapCompletable { profiles ->
                val profile = profiles.firstOrNull()
                // The profile is saved before branching, so it is stored even for outcomes that
                // end in an error; with no first entry an empty profile string is saved.
                authorizationRepo.saveLorlavanProfile(profile?.lorlavanProfile.orEmpty())
                authorizationRepo.saveCheckLorlavanProfile(profile)
                // nnAction 1 or 2 links the user, sets the connected flag, then runs the diff
                // check; 0 fails with LorlavanNotAvailableToBindProfile and 3 with
                // LorlavanNeedCallCenterException; an empty list gives null, which falls to
                // ApiException.
                when (profiles.firstOrNull()?.nnAction) {
                    0 -> Completable.error(LorlavanNotAvailableToBindProfile())
                    in 1..2 -> authorizationRepo.linkLorlavanUser()
                        .doOnSuccess { setLorlavanConnected(true) }
                        .flatMapCompletable { checkLorlavanProfileDiff() }
                    3 -> Completable.error(LorlavanNeedCallCenterException())
                    else -> Completable.error(ApiException())
                }
            }
        }
    }

    override fun restoreSession(): Completable {
        // restoreSession and sendConfirmation both resolve to the same setAgreement call.
        return authorizationRepo.setAgreement()
    }

    override fun sendConfirmation(): Completable {
        return authorizationRepo.setAgreement()
    }

    override fun refreshToken(): Completable {
        return authorizationRepo.updateLorlavanUser().ignoreElement()
    }

    override fun logoutLocal(): Completable {
        return authorizationRepo.clearLocalSession()
    }

    override fun clearSession() {
        // Copies the saved login into the cached user's phoneNumber; when user is null nothing is
        // written.
        authorizationRepo.user?.phoneNumber = authorizationRepo.savedLogin()
    }

    override fun clearErrors(): Completable {
        return authorizationRepo.lorlavanLogout().onErrorResumeNext(LinkErrorHandler)
    }

    override fun clearCache(): Completable {
        return authorizationRepo.resetLorlavanUser().ignoreElement()
    }

    override fun isSmsRequired(): Boolean {
        // Needs stored login and password, the first-start flag and enabled SMS confirmation;
        // evaluation stops at the first false, so later repository checks are skipped.
        return hasCredentials() &&
            authorizationRepo.isFirstStart() &&
            authorizationRepo.isSmsConfirmationEnabled()
    }

    private fun hasCredentials(): Boolean {
        return authorizationRepo.savedLogin() != null &&
            authorizationRepo.savedPassword() != null
    }

    override fun loginWithSavedCredentials(): Completable {
        // Without both saved values the result fails with a bare Throwable; otherwise
        // handleApiErrors is applied before the returned value is dropped.
        if (authorizationRepo.savedLogin() != null && authorizationRepo.savedPassword() != null) {
            return authorizationRepo.loadExampleByPair(
                authorizationRepo.savedLogin()!!,
                authorizationRepo.savedPassword()!!
            ).handleApiErrors()
                .ignoreElement()
        }
        return Completable.error(Throwable())
    }

    override fun setSmsRequired(isRequired: Boolean) {
        // setSmsRequired writes the same "is_onboarding_shown" key that isAgreementAccepted reads,
        // so one controls the other; the read defaults to false.
        storage.put("is_onboarding_shown", isRequired, true)
    }

    override fun isAgreementAccepted(): Boolean {
        return storage.get("is_onboarding_shown", Boolean::class.javaObjectType, false)
    }

    override fun updateNotifications(notificationsEnabled: Boolean): Completable {
        // RegResultMapper turns the first registration result into completion or an ApiException.
        return authorizationRepo.registerLorlavanUser(notificationsEnabled).flatMapCompletable(RegResultMapper)
    }

    override fun checkLorlavanProfileDiff(): Completable {
        // Used after linking or profile authentication, so a non-empty diff interrupts those flows
        // with an error.
        return authorizationRepo.checkLorlavanDiff().flatMapCompletable(DiffCheckMapper)
    }

    override fun setStepIndex(index: Int) {
        // Pairs with getStepIndex, whose read defaults to 0 when nothing was stored.
        storage.put("onboarding_start_index", index, true)
    }

    override fun getStepIndex(): Int {
        return storage.get("onboarding_start_index", Int::class.javaObjectType, 0)
    }

    private fun fetchCredentialPair(
        login: CharSequence,
        password: CharSequence
    ): Single<Pair<String, String>> {
        // Deferred so validation runs on subscription with the given inputs; both validators run
        // even when the first fails, so one BatchExceptions can report login and password problems
        // together.
        return Single.defer(fun (): SingleSource<Pair<String, String>> {
            val exposedErrors = mutableListOf<Throwable>()
            val loginResult = validator.safeCall(
                { it.validateLogin(
                    login,
                    authResources.title
                ) },
                exposedErrors::add
            )
            val passwordResult = validator.safeCall(
                { it.validatePassword(
                    password,
                    authResources.subtitle
                ) },
                exposedErrors::add
            )
            return if (exposedErrors.isEmpty()) {
                Single.just(Pair(loginResult.get()!!, passwordResult.get()!!))
            } else {
                Single.error(BatchExceptions(exposedErrors))
            }
        })
    }

    /**
     * Saves the first profile, or an empty profile string when there is none, before branching on
     * its nnAction.
     */
    private fun loadExampleByCheck(obs: Single<List<CheckLorlavanProfileResponse>>): Single<Example> {
        return obs.flatMap<Example> { profiles ->
            val profile = profiles.firstOrNull()
            authorizationRepo.saveLorlavanProfile(profile?.lorlavanProfile.orEmpty())
            authorizationRepo.saveCheckLorlavanProfile(profile)
            when (profiles.firstOrNull()?.nnAction) {
                // Only nnAction 0 can produce an Example: authenticate by profile, then run the
                // diff check, and if the diff is non-empty its error replaces the Example.
                0 -> authorizationRepo.authByLorlavanProfile(profile)
                    .flatMap { checkLorlavanProfileDiff().toSingleDefault(it) }
                1 -> Single.error(
                    LorlavanNeedConnectOrRegisterNewAccountException()
                )
                // Example: nnAction 2 with lkkLogin "abc" fails with
                // LorlavanNeedConnectUserAfterAuthException carrying "abc"; a null or empty
                // lkkLogin logs a warning and fails with ApiException.
                2 -> {
                    profile?.lkkLogin?.takeIf { it.isNotEmpty() }?.let { login ->
                        Single.error<Example>(LorlavanNeedConnectUserAfterAuthException(login))
                    } ?: run {
                        logMessage("Empty login_lkk parameter")
                        Single.error<Example>(ApiException())
                    }
                }
                3 -> Single.error(LorlavanNeedCallCenterException())
                else -> Single.error(ApiException())
            }
        }.doOnError {
            // A diff-update error is treated like success, so the connected flag is set in both
            // cases; any other error leaves it unchanged.
            if (it is LorlavanNeedUpdateProfileDataException) {
                setLorlavanConnected(true)
            }
        }.doOnSuccess {
            setLorlavanConnected(true)
        }
    }

    override fun isBiometricEnabled(): Boolean {
        return authorizationRepo.isBiometricAvailable()
    }

    override fun isLoggedIn(): Boolean {
        return authorizationRepo.isAuthenticated
    }

    override fun setLorlavanConnected(active: Boolean) {
        // Called by checkCredentials, sendSmsCode and loadExampleByCheck once a connection
        // succeeds, while logout writes the flag directly.
        authorizationRepo.saveLorlavanConnected(active)
    }
}

/**
 * LORLAVAN logout errors are logged and swallowed so that clearing always completes.
 */
private object LinkErrorHandler : (Throwable) -> CompletableSource {
    override fun invoke(throwable: Throwable): Completable {
        logThrowable(throwable)
        return Completable.complete()
    }
}

private object DiffCheckMapper : (List<LorlavanCheckDiffResponse>) -> CompletableSource {
    /**
     * Only the first response is inspected; an empty list or a null or empty vlParam completes,
     * and a non-empty vlParam is passed into the exception.
     */
    override fun invoke(decayScale: List<LorlavanCheckDiffResponse>): Completable {
        return decayScale.firstOrNull()?.vlParam.orEmpty().let { elements ->
            if (elements.isNotEmpty()) {
                Completable.error(
                    LorlavanNeedUpdateProfileDataException(
                        elements
                    )
                )
            } else {
                Completable.complete()
            }
        }
    }
}

private object RegResultMapper : (List<LorlavanRegUserResponse>) -> CompletableSource {
    override fun invoke(regUserResponses: List<LorlavanRegUserResponse>): Completable {
        // Completes only when the first response's kdResult is in
        // AllowedChars.successResultCodes(); an empty list gives a null kdResult, which fails
        // unless that collection holds null, and the error carries kdResult as text together with
        // nmResult.
        return regUserResponses.firstOrNull().let { response ->
            if (!AllowedChars.successResultCodes().contains(response?.kdResult)) {
                Completable.error(
                    ApiException(
                        response?.kdResult?.toString(),
                        response?.nmResult
                    )
                )
            } else {
                Completable.complete()
            }
        }
    }
}
