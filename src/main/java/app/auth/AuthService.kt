/*
 * Declares the session and sign-in contract: header maps for requests, the stored user, token and
 * credentials, flags read from session state, and RxJava Single and Completable calls for LORLAVAN
 * registration, profile checks and linking, form elements and Example loads. Results of
 * network-style calls come back asynchronously, while state is read and written through plain
 * properties and setters. A LorlavanRegisterResponse can be stored with saveLorlavanRegistration
 * and turned into a URL with buildLorlavanRegistrationUrl.
 */
package app.auth

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single

import java.util.ArrayList
import java.util.HashMap

import ru.valledex.lkkcomu.data.api.model.response.auth.User
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.CheckLorlavanProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanCheckDiffResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanLinkUserResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanMarkersResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanNoUpdateUserResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanRegUserResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanRegisterResponse
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.LorlavanUpdateUserResponse
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.model.pojo.`in`.AuthResponse
import ru.valledex.lkkcomu.model.pojo.`in`.SystemSettings
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Contract for session state, stored credentials and LORLAVAN and profile requests. List results are
 * nullable and may also hold null entries, so callers check both levels.
 */
interface AuthService {

    /**
     * All four header maps are typed as mutable HashMap rather than Map, so the type lets any
     * caller add or remove entries in the map it receives.
     */
    val secureHeaders: HashMap<String, String>
    val queryHeaders: HashMap<String, String>
    val headers: HashMap<String, String>
    val lorlavanHeaders: HashMap<String, String>

    fun setRegistrationId(registrationId: String)
    fun setRegistrationUri(registrationUri: String)
    fun setRedirectUri(redirectUri: String)
    fun saveLorlavanRegistration(register: LorlavanRegisterResponse?)
    /**
     * Takes the same nullable response type that saveLorlavanRegistration stores, but its return
     * type is non-null, so a String comes back even when the argument is null.
     */
    fun buildLorlavanRegistrationUrl(it: LorlavanRegisterResponse?): String

    /**
     * Non-null, unlike token, userName and the other session strings, so reading it never yields
     * null.
     */
    var user: User
    
    var token: String?

    /** The id_profile the registration answered; kept as the profile's id for its confirmation. */
    var refreshToken: String
    val userName: String?
    
    val phone2: String?
    
    val email: String?

    var phoneNumber: String?

    /** The phone typed on the fill-empty-fields form, where the confirmation SMS goes. */
    var lastError: String?

    var pincode: String?

    val isAuthenticated: Boolean

    val isPhoneConfirmed: Boolean

    val isRegistered: Boolean
    
    val isLorlavanRegistered: Boolean

    val isPincodeEnabled: Boolean
    
    val elements: ArrayList<Element>

    val ratePromptCounter: Completable
    
    val ratePromptTimer: Completable
    
    val ratePrompt: Completable

    var systemSettings: SystemSettings?

    var authResponse: AuthResponse?

    val lorlavanProfile: CheckLorlavanProfileResponse?

    val events: CompletableSource


    /**
     * The action string is passed through as given; loadLorlavanLinkMarkers and
     * checkLorlavanProfile take one in the same way.
     */
    fun loadLorlavanMarkers(action: String): Single<LorlavanMarkersResponse>
    
    fun checkLorlavanProfile(action: String): Single<List<CheckLorlavanProfileResponse>>
    
    fun loadLorlavanProfile(): Single<LorlavanProfileResponse>
    
    fun loadLorlavanLinkMarkers(action: String): Single<LorlavanMarkersResponse>
    
    fun getLorlavanRegistration(): Single<LorlavanRegisterResponse>
    
    fun updateLorlavanUser(): Single<List<LorlavanUpdateUserResponse>>
    
    fun resetLorlavanUser(): Single<List<LorlavanNoUpdateUserResponse>>
    
    fun checkLorlavanDiff(): Single<List<LorlavanCheckDiffResponse>>
    
    /**
     * The paginated flag is the only input; every other LORLAVAN user call here takes no
     * arguments.
     */
    fun registerLorlavanUser(paginated: Boolean): Single<List<LorlavanRegUserResponse>>
    
    fun linkLorlavanUser(): Single<List<LorlavanLinkUserResponse>>
    
    /**
     * fetchAuthElements and getFormElements both promise non-null Element lists, while
     * cacheAuthElements below accepts a null list or null entries.
     */
    fun fetchAuthElements(): Single<List<Element>>
    
    fun getFormElements(): Single<List<Element>>
    
    fun cacheAuthElements(list: List<Element?>?)
    
    fun setAttributes(list: List<Attribute?>?)
    
    /**
     * Each lookup by checksum, ids or pair may emit a null Example, whereas loadExampleList emits
     * a non-null one.
     */
    fun loadExample(checksum: String): Single<Example?>
    
    fun loadExampleByIds(eid: String, aid: String): Single<Example?>
    
    fun loadExampleByPair(requestId: String, code: String): Single<Example?>
    
    fun loadExampleList(): Single<Example>
    
    fun authByLorlavanProfile(example: CheckLorlavanProfileResponse?): Single<Example>
    
    /**
     * The map itself may be null.
     */
    fun loadExampleWithHeaders(headers: Map<String, String>?): Single<Example>
    
    fun getSupportMessages(query: String?): Single<List<String>>
    
    fun saveLorlavanConnected(flag: Boolean)
    
    /**
     * A separate flag from isLorlavanRegistered, set through saveLorlavanConnected.
     */
    val isLorlavanLinked: Boolean

    val phone: String?
    fun setUserPhone(phone: String?)
    fun setEmail2(email: String?)
    fun logout()
    fun reset()
    fun clearCache()
    /**
     * Both the Datum in and the AuthResponse out may be null.
     */
    fun parseAuthResponse(datum: Datum?): AuthResponse?
    fun login(login: String?, password: String?, isSimpleLogin: Boolean = false): Single<AuthResponse>
    fun saveCheckLorlavanProfile(profile: CheckLorlavanProfileResponse?)
    fun saveCredentials(login: String?, password: String?)
    fun storeLorlavanClient(clientId: String?, clientSecret: String?)
    fun setLorlavanEnabled(enabled: Boolean)
    fun setDebugMode(isDebugMode: Boolean)
    fun setNotificationsEnabled(isNotificationsEnabled: Boolean)
    fun setOfflineMode(isOfflineMode: Boolean)
    fun setProvider(provider: Provider?)
    /**
     * Holds the response-model Attribute type, which differs from the base Attribute taken by
     * setAttributes despite the shared simple name.
     */
    var rawAttributes: ArrayList<ru.valledex.lkkcomu.data.api.model.response.Attribute?>?
    fun resetPincode()
    fun savedLogin(): String?
    fun savedPassword(): String?
    fun saveLorlavanProfile(profile: String)
    fun buildLorlavanProfileUrl(): String
    fun setTermsAccepted(accepted: Boolean)
    /**
     * setAgreement, clearLocalSession and lorlavanLogout report completion as Completables,
     * whereas logout, reset and clearCache return nothing.
     */
    fun setAgreement(): Completable
    fun clearLocalSession(): Completable
    fun lorlavanLogout(): Completable
    fun isFirstStart(): Boolean
    fun isSmsConfirmationEnabled(): Boolean
    fun isBiometricAvailable(): Boolean
    var clientId: String?
    
    
}
