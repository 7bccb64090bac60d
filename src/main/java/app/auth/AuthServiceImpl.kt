/*
 * Keeps the app's sign-in session. Requests go to AuthApi. Lasting values live in AuthPrefs: the
 * token, the profile id, the saved login and password, the PIN flags and the external sign-in
 * client. Settings, the last sign-in answer, cached elements and the header maps are kept only in
 * memory. Sign-in calls pass through signIn, which turns unsuccessful or empty replies into
 * ApiException and otherwise stores the answer through applyAuth. System settings from
 * loadExampleList have to arrive before the LORLAVAN URLs are built, because those URLs take their
 * base and redirect from them. logout ends the backend session and then clears prefs and memory.
 */
package app.auth

import android.net.Uri
import app.account.validation.checkResponse
import app.auth.prefs.AuthPrefs
import app.di.ApiVersionProvider
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.auth.User
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.CheckLorlavanProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanCheckDiffResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanLinkUserResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanMarkersResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanNoUpdateUserResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanRegUserResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanRegisterResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanUpdateUserResponse
import ru.valledex.lkkcomu.data.api.service.AuthApi
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.model.pojo.`in`.AuthResponse
import ru.valledex.lkkcomu.model.pojo.`in`.SystemSettings
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.HashMap

/**
 * Session and sign-in state: talks to the backend through [AuthApi], keeps the token, PIN and
 * external sign-in (LORLAVAN) client in [AuthPrefs], the rest of the session in memory.
 */
class AuthServiceImpl(
    private val authApi: AuthApi,
    private val prefs: AuthPrefs,
    private val apiVersion: ApiVersionProvider,
    private val supportSubject: String,
    /** The device's push token, as the push subscription registered it. */
    private val pushToken: () -> Single<String>
) : AuthService {

    /**
     * Field maps that callers read as request headers or form fields, filled in place.
     * secureHeaders is filled by storeLorlavanClient, queryHeaders by the user setter, headers by
     * saveCredentials, and lorlavanHeaders by setRegistrationId and setRedirectUri.
     */
    override val secureHeaders = HashMap<String, String>()
    override val queryHeaders = HashMap<String, String>()
    override val headers = HashMap<String, String>()
    override val lorlavanHeaders = HashMap<String, String>()

    /** Setting the user again refreshes [queryHeaders] from its phone. */
    override var user: User = User()
        set(value) {
            field = value
            // Cleared first, so a user with no phone leaves behind no login from the previous
            // user; reset relies on this when it sets an empty User.
            queryHeaders.clear()
            value.phoneNumber?.let { queryHeaders[LOGIN] = it }
        }
    override var token: String?
        get() = prefs.token
        set(value) {
            // Written straight to prefs, so the token outlives the process; isAuthenticated and
            // the session getter read it back from there.
            prefs.token = value
        }
    /**
     * Backed by prefs.userId, the value that applyAuth writes from idProfile and that isRegistered
     * checks; an unset id reads as an empty string.
     */
    override var refreshToken: String
        get() = prefs.userId.orEmpty()
        set(value) {
            prefs.userId = value
        }
    /**
     * Filled by loadExampleList; until then lorlavanUri and getSupportMessages fall back to empty
     * strings.
     */
    override var systemSettings: SystemSettings? = null
    override var authResponse: AuthResponse? = null
    override var lorlavanProfile: CheckLorlavanProfileResponse? = null
    override var rawAttributes: ArrayList<ru.valledex.lkkcomu.data.api.model.response.Attribute?>? = null
    override var clientId: String? = null
    override var lastError: String? = null
    override val elements = ArrayList<Element>()

    private var attributes: List<Attribute?>? = null
    private var email2: String? = null
    private var termsAccepted = false
    private var provider: Provider? = null
    private var offlineMode = false

    /**
     * userName and phone2 both return the saved login, the same prefs.phone that saveCredentials
     * and setUserPhone write.
     */
    override val userName: String? get() = savedLogin()
    override val phone2: String? get() = savedLogin()
    /**
     * Reads and writes the saved password, the same pref used by savedPassword and
     * saveCredentials.
     */
    override var phoneNumber: String?
        get() = savedPassword()
        set(value) {
            prefs.password = value
        }
    override val email: String? get() = email2
    override val phone: String? get() = prefs.phone
    override var pincode: String?
        get() = prefs.pincode
        set(value) {
            // A null PIN is stored as an empty string, which makes isPhoneConfirmed false.
            prefs.setPincode(value.orEmpty())
        }

    /**
     * Any non-empty token counts; nothing here checks it with the backend.
     */
    override val isAuthenticated: Boolean get() = !token.isNullOrEmpty()
    /** The user set a PIN after signing in, so the app opens with the PIN screen. */
    override val isPhoneConfirmed: Boolean get() = isPincodeEnabled && prefs.pincode.isNotEmpty()
    /**
     * True once applyAuth has saved an idProfile or refreshToken has been set.
     */
    override val isRegistered: Boolean get() = !prefs.userId.isNullOrEmpty()
    /** Setting a PIN was offered on the main screen already (MainUserPresenter). */
    override val isLorlavanRegistered: Boolean get() = prefs.isPincodeProposed()
    override val isPincodeEnabled: Boolean get() = prefs.isPincodeEnabled()
    override val isLorlavanLinked: Boolean get() = prefs.isLoggedWithLorlavan

    // Nothing in the app subscribes to these; they complete at once.
    override val ratePromptCounter: Completable = Completable.complete()
    override val ratePromptTimer: Completable = Completable.complete()
    override val ratePrompt: Completable = Completable.complete()
    override val events: CompletableSource = Completable.complete()

    /**
     * The token used by session-bound calls; with no token the requests below send an empty string
     * instead of failing here.
     */
    private val session: String get() = token.orEmpty()

    /** The login whose password is being restored: the SMS and the restore request go for it. */
    override fun setRegistrationId(registrationId: String) {
        email2 = registrationId
        // Kept both as email2, which email returns, and as the login field of lorlavanHeaders.
        lorlavanHeaders[LOGIN] = registrationId
    }

    override fun setRegistrationUri(registrationUri: String) {
        prefs.setLorlavanRegistrationClientUri(registrationUri)
    }

    override fun setRedirectUri(redirectUri: String) {
        lorlavanHeaders[REDIRECT_URI] = redirectUri
    }

    override fun saveLorlavanRegistration(register: LorlavanRegisterResponse?) {
        // All four fields of the reply go to prefs; a null reply passes null for each of them.
        prefs.setLorlavanClientId(register?.clientId)
        prefs.setLorlavanClientSecret(register?.clientSecret)
        prefs.setLorlavanRegistrationAccessToken(register?.registrationAccessToken)
        prefs.setLorlavanRegistrationClientUri(register?.registrationClientUri)
    }

    /**
     * Built by lorlavanUri: base B and client id C give
     * B/registration?client_id=C&response_type=code&redirect_uri=R, where R is the settings'
     * lorlavanRedirectUrl.
     */
    override fun buildLorlavanRegistrationUrl(it: LorlavanRegisterResponse?): String =
        lorlavanUri("registration", it?.clientId)

    /**
     * Uses the client id saved by saveLorlavanRegistration and the profile redirect instead of the
     * default one.
     */
    override fun buildLorlavanProfileUrl(): String = lorlavanUri("authorize", prefs.lorlavanClientId, systemSettings?.lorlavanRedirectUrlProfile)

    /**
     * Missing settings or ids become empty strings, so no parameter is left out; the Uri builder
     * encodes each query value.
     */
    private fun lorlavanUri(path: String, clientId: String?, redirect: String? = systemSettings?.lorlavanRedirectUrl): String =
        Uri.parse(systemSettings?.lorlavanUrl.orEmpty()).buildUpon()
            .appendPath(path)
            .appendQueryParameter("client_id", clientId.orEmpty())
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter(REDIRECT_URI, redirect.orEmpty())
            .build().toString()

    /**
     * Sends the saved client id rather than the session token, unlike loadLorlavanLinkMarkers.
     */
    override fun loadLorlavanMarkers(action: String): Single<LorlavanMarkersResponse> =
        authApi.loadLorlavanMarkers(action, prefs.lorlavanClientId).first()

    override fun loadLorlavanLinkMarkers(action: String): Single<LorlavanMarkersResponse> =
        authApi.loadLorlavanLinkMarkers(session, action).first()

    /**
     * Unlike first(), these list calls return every item of the reply's result.
     */
    override fun checkLorlavanProfile(action: String): Single<List<CheckLorlavanProfileResponse>> =
        authApi.checkLorlavanProfile(action).compose(BaseResponse.fetchResult())

    override fun loadLorlavanProfile(): Single<LorlavanProfileResponse> =
        authApi.loadLorlavanProfile(lorlavanProfileText).first()

    override fun getLorlavanRegistration(): Single<LorlavanRegisterResponse> =
        authApi.getLorlavanRegistration().first()

    override fun updateLorlavanUser(): Single<List<LorlavanUpdateUserResponse>> =
        authApi.updateLorlavanUser(session, lorlavanProfileText).compose(BaseResponse.fetchResult())

    override fun resetLorlavanUser(): Single<List<LorlavanNoUpdateUserResponse>> =
        authApi.resetLorlavanUser(session).compose(BaseResponse.fetchResult())

    override fun checkLorlavanDiff(): Single<List<LorlavanCheckDiffResponse>> =
        authApi.checkLorlavanDiff(session, lorlavanProfileText).compose(BaseResponse.fetchResult())

    override fun registerLorlavanUser(paginated: Boolean): Single<List<LorlavanRegUserResponse>> =
        authApi.registerLorlavanUser(lorlavanProfileText, paginated).compose(BaseResponse.fetchResult())

    override fun linkLorlavanUser(): Single<List<LorlavanLinkUserResponse>> =
        authApi.linkLorlavanUser(session, lorlavanProfileText).compose(BaseResponse.fetchResult())

    /**
     * Uses the profile from the given check reply, or the saved profile text when the reply is
     * null or carries none. The reply is stored through applyAuth with its session kept as the
     * token.
     */
    override fun authByLorlavanProfile(example: CheckLorlavanProfileResponse?): Single<Example> =
        authApi.authByLorlavanProfile(example?.lorlavanProfile ?: lorlavanProfileText, apiVersion.value)
            .doOnSuccess { applyAuth(it, true) }

    /**
     * The linked flag is cleared only when the call completes; on error it stays set.
     */
    override fun lorlavanLogout(): Completable =
        authApi.lorlavanLogout(session).ignoreElement().doOnComplete { saveLorlavanConnected(false) }

    /**
     * Unwraps the reply with fetchResult and keeps its first item; an empty list fails with
     * ApiException "Empty response".
     */
    private fun <T> Single<BaseResponse<List<T>>>.first(): Single<T> =
        compose(BaseResponse.fetchResult()).map { it.firstOrNull() ?: throw ApiException(null, "Empty response") }

    /** The elements of the sign-in screen (logo texts, links, agreement, slides). */
    override fun fetchAuthElements(): Single<List<Element>> =
        authApi.getAuthElements(apiVersion.value).map { it.data?.firstOrNull()?.elements.orEmpty() }

    /**
     * Makes the same request as fetchAuthElements each time and reads nothing from elements.
     */
    override fun getFormElements(): Single<List<Element>> = fetchAuthElements()

    override fun cacheAuthElements(list: List<Element?>?) {
        // Refilled in place with nulls dropped; a null list leaves elements empty.
        elements.clear()
        list?.filterNotNullTo(elements)
    }

    override fun setAttributes(list: List<Attribute?>?) {
        attributes = list
    }

    /** Sends a one-time password to [checksum] (the phone typed in). */
    override fun loadExample(checksum: String): Single<Example?> =
        authApi.getOneTimePasswordSingle(checksum, apiVersion.value).map { it }

    /** Signs in with the phone [eid] and the one-time password [aid]. */
    override fun loadExampleByIds(eid: String, aid: String): Single<Example?> =
        signIn(credentials(eid, aid), true).map { it }

    /** Signs in again with the saved login [requestId] and password [code]. */
    override fun loadExampleByPair(requestId: String, code: String): Single<Example?> =
        signIn(credentials(requestId, code), true).map { it }

    /**
     * System settings, asked for at start-up; they are kept here. With the backend out of reach the
     * reply is an unsuccessful one, for which the splash offers to retry or open the network settings.
     */
    override fun loadExampleList(): Single<Example> =
        authApi.systemSettings().doOnSuccess { example ->
            example.data?.firstOrNull()?.systemSettings?.let { systemSettings = it }
        }.onErrorReturn { e ->
            if (e is ConnectException || e is SocketTimeoutException || e is UnknownHostException) Example() else throw e
        }

    override fun loadExampleWithHeaders(headers: Map<String, String>?): Single<Example> =
        signIn(headers.orEmpty(), true)

    /**
     * Always three items, in this order: support email, then the subject given at construction,
     * then the query, with each missing one as an empty string.
     */
    override fun getSupportMessages(query: String?): Single<List<String>> = Single.fromCallable {
        listOf(systemSettings?.supportEmail.orEmpty(), supportSubject, query.orEmpty())
    }

    /**
     * The first datum of the checked reply becomes an AuthResponse, or an empty one when there is
     * none. doOnEvent runs before the caller sees the result: unless isSimpleLogin is set, the
     * typed login and password are saved after a success and also after an ApiException with code
     * 192. Other failures save nothing.
     */
    override fun login(login: String?, password: String?, isSimpleLogin: Boolean): Single<AuthResponse> =
        signIn(credentials(login.orEmpty(), password.orEmpty()), true).checkResponse()
            .map { example -> parseAuthResponse(example.data?.firstOrNull()) ?: AuthResponse() }
            .doOnEvent { _, e -> if (!isSimpleLogin && (e == null || (e as? ApiException)?.code == "192")) saveCredentials(login, password) }

    private fun credentials(login: String, password: String) = mapOf(LOGIN to login, PASSWORD to password)

    /**
     * An unsuccessful reply fails with an ApiException built from the whole reply, and a
     * successful one without data fails with its error code and text. Only a reply with a first
     * datum goes through applyAuth and is passed on. Every caller here passes keepSession true.
     */
    private fun signIn(fields: Map<String, String>, keepSession: Boolean): Single<Example> =
        authApi.loginLKK(fields, apiVersion.value).flatMap { example ->
            val datum = example.data?.firstOrNull()
            when {
                !example.isSuccess -> Single.error(ApiException(example))
                datum == null -> Single.error(ApiException(example.errCode, example.errText))
                else -> Single.just(example.also { applyAuth(it, keepSession) })
            }
        }

    private fun applyAuth(example: Example, keepSession: Boolean) {
        // A reply without data changes nothing.
        val response = parseAuthResponse(example.data?.firstOrNull()) ?: return
        authResponse = response
        // The token is replaced only by a non-empty session, so an answer without one keeps the
        // current session.
        if (keepSession && !response.session.isNullOrEmpty()) token = response.session
        response.newToken?.let { clientId = it }
        // idProfile becomes prefs.userId, which refreshToken and isRegistered read and
        // setAgreement sends.
        response.idProfile?.let { prefs.userId = it }
    }

    override fun parseAuthResponse(datum: Datum?): AuthResponse? = datum?.let {
        AuthResponse(it.kdResult, it.nmResult, it.session, it.newToken, it.idProfile)
    }

    /**
     * Sent for the profile id saved by applyAuth; termsAccepted is set only after the call
     * completes.
     */
    override fun setAgreement(): Completable =
        authApi.setAgreement(prefs.userId.orEmpty(), apiVersion.value).ignoreElement()
            .doOnComplete { termsAccepted = true }

    override fun saveLorlavanConnected(flag: Boolean) {
        prefs.isLoggedWithLorlavan = flag
    }

    override fun setUserPhone(phone: String?) {
        prefs.phone = phone
    }

    override fun setEmail2(email: String?) {
        email2 = email
    }

    /** Ends the session on the backend, taking this device's push token from the user, and forgets it here. */
    override fun logout() {
        // The session is captured before clearing, since the request below may run after
        // prefs.clearAll.
        val ended = session
        if (ended.isNotEmpty()) {
            // Errors are dropped, and local state is cleared without waiting for the reply; with
            // no session nothing is sent.
            pushToken().flatMap { authApi.logOut(ended, it) }.ignoreElement().onErrorComplete().subscribe()
        }
        prefs.clearAll()
        reset()
        // clearCache also empties the elements, attributes and raw attributes that reset leaves in
        // place.
        clearCache()
    }

    /**
     * Forgets the sign-in's answer; the session, saved sign-in and cached sign-in elements stay: the accounts tab
     * calls this while the main screen reads those elements for its PIN offer.
     */
    override fun reset() {
        authResponse = null
        // Goes through the user setter, which also empties queryHeaders.
        user = User()
    }

    override fun clearCache() {
        elements.clear()
        attributes = null
        rawAttributes = null
    }

    /**
     * Deferred: the cache is cleared only when the Completable is subscribed.
     */
    override fun clearLocalSession(): Completable = Completable.fromAction { clearCache() }

    override fun saveCheckLorlavanProfile(profile: CheckLorlavanProfileResponse?) {
        lorlavanProfile = profile
    }

    override fun saveLorlavanProfile(profile: String) {
        prefs.lorlavanProfile = profile
    }

    private val lorlavanProfileText: String? get() = prefs.lorlavanProfile

    /** Also kept in [headers], the fields of the next sign-in with them. */
    override fun saveCredentials(login: String?, password: String?) {
        prefs.phone = login
        prefs.password = password
        // Cleared first, so a null login or password removes the old field instead of keeping it.
        headers.clear()
        login?.let { headers[LOGIN] = it }
        password?.let { headers[PASSWORD] = it }
    }

    override fun savedLogin(): String? = prefs.phone

    override fun savedPassword(): String? = prefs.password

    /** The profile [clientId] and the code [clientSecret] that confirm a phone go in [secureHeaders]. */
    override fun storeLorlavanClient(clientId: String?, clientSecret: String?) {
        // Same pattern: a null argument leaves its key out of the map.
        secureHeaders.clear()
        clientId?.let { secureHeaders[ID_PROFILE] = it }
        clientSecret?.let { secureHeaders[CODE] = it }
    }

    /** Unlocking by fingerprint is on (the PIN screen offers it). */
    override fun setLorlavanEnabled(enabled: Boolean) {
        prefs.isFingerprint = enabled
    }

    /** The PIN is on: the app opens with the PIN screen. */
    override fun setDebugMode(isDebugMode: Boolean) {
        prefs.setPincodeEnabled(isDebugMode)
    }

    override fun setNotificationsEnabled(isNotificationsEnabled: Boolean) {
        // Writes the proposed-PIN flag that isLorlavanRegistered reads.
        prefs.setPincodeProposed(isNotificationsEnabled)
    }

    override fun setOfflineMode(isOfflineMode: Boolean) {
        offlineMode = isOfflineMode
    }

    override fun setProvider(provider: Provider?) {
        this.provider = provider
    }

    override fun resetPincode() {
        // Empties the PIN and turns it off, so isPhoneConfirmed reads false afterwards.
        prefs.setPincode("")
        prefs.setPincodeEnabled(false)
    }

    override fun setTermsAccepted(accepted: Boolean) {
        termsAccepted = accepted
    }

    override fun isFirstStart(): Boolean = prefs.isFirstAuth

    /** Unlocking by fingerprint is on. */
    override fun isSmsConfirmationEnabled(): Boolean = prefs.isFingerprint

    /** The user signed in through the external sign-in (LORLAVAN), which is checked again at start. */
    override fun isBiometricAvailable(): Boolean = prefs.isLoggedWithLorlavan

    private companion object {
        /**
         * Keys shared by the field maps and, for redirect_uri, by the built URL's query.
         */
        const val LOGIN = "login"
        const val PASSWORD = "password"
        const val REDIRECT_URI = "redirect_uri"
        const val ID_PROFILE = "id_profile"
        const val CODE = "code"
    }
}
