package app.auth

import g.a.b_2
import g.a.d_2
import g.a.u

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
     * The four header maps are mutable HashMaps, so changes made by one caller are seen by every
     * other holder of the same map.
     */
    val secureHeaders: HashMap<String, String>
    val queryHeaders: HashMap<String, String>
    val headers: HashMap<String, String>
    val lorlavanHeaders: HashMap<String, String>

    fun setRegistrationId(registrationId: String)
    fun setRegistrationUri(registrationUri: String)
    fun setRedirectUri(redirectUri: String)
    fun setLorlavanRegister(register: LorlavanRegisterResponse?)
    /**
     * Takes and returns nullable values, so callers must handle a missing key as well as a missing
     * registration.
     */
    fun buildRegisterKey(it: LorlavanRegisterResponse?): String?

    var user: User?
    
    var token: String?
    val userName: String?
    
    val phone2: String?
    
    val email: String?

    var phoneNumber: String?

    var pincode: String?

    val isAuthenticated: Boolean

    val isPhoneConfirmed: Boolean

    val isRegistered: Boolean
    
    val isLorlavanRegistered: Boolean

    val isPincodeEnabled: Boolean
    
    val elements: ArrayList<Element>

    val ratePromptCounter: b_2
    
    val ratePromptTimer: b_2
    
    val ratePrompt: b_2

    var systemSettings: SystemSettings?

    var authResponse: AuthResponse?

    val lorlavanProfile: CheckLorlavanProfileResponse?

    val events: d_2


    fun fetchLorlavanMarkers(action: String): u<LorlavanMarkersResponse?>
    
    fun fetchLorlavanProfiles(action: String): u<List<CheckLorlavanProfileResponse?>?>
    
    fun fetchLorlavanProfile(): u<LorlavanProfileResponse?>
    
    fun fetchLorlavanMarkersById(action: String): u<LorlavanMarkersResponse?>
    
    fun fetchLorlavanRegister(): u<LorlavanRegisterResponse?>
    
    fun fetchUpdatedUsers(): u<List<LorlavanUpdateUserResponse?>?>
    
    fun fetchNoUpdateUsers(): u<List<LorlavanNoUpdateUserResponse?>?>
    
    fun fetchCheckDiffs(): u<List<LorlavanCheckDiffResponse?>?>
    
    /**
     * The paginated flag selects between paged and unpaged fetching of registered users.
     */
    fun fetchRegUsers(paginated: Boolean): u<List<LorlavanRegUserResponse?>?>
    
    fun fetchLinkedUsers(): u<List<LorlavanLinkUserResponse?>?>
    
    fun fetchElements(): u<List<Element?>?>
    
    fun fetchElementsList(): u<List<Element?>?>
    
    fun setElements(list: List<Element?>?)
    
    fun setAttributes(list: List<Attribute?>?)
    
    fun loadExample(checksum: String): u<Example?>
    
    fun loadExampleByIds(eid: String, aid: String): u<Example?>
    
    fun loadExampleByPair(requestId: String, code: String): u<Example?>
    
    fun loadExampleList(): u<Example?>
    
    fun sendCheckProfile(example: CheckLorlavanProfileResponse?): u<Example?>
    
    /**
     * Both keys and values may be null, and so may the map itself.
     */
    fun loadExampleWithHeaders(headers: HashMap<String?, String?>?): u<Example?>
    
    fun fetchSuggestions(query: String?): u<List<String?>?>
    
    fun setLorlavanLinked(flag: Boolean)
    
    val isLorlavanLinked: Boolean

    val phone: String?
    fun setUserPhone(phone: String?)
    fun setEmail2(email: String?)
    fun logout()
    fun reset()
    fun clearCache()
    /**
     * Returns null when given null input, so callers must null-check before using the result.
     */
    fun parseAuthResponse(datum: Datum?): AuthResponse?
    fun authByLogin(login: String?, password: String?, isSimpleLogin: Boolean = false): u<AuthResponse?>?
    fun setLorlavanProfile(profile: CheckLorlavanProfileResponse?)
    fun saveCredentials(login: String?, password: String?)
    fun storeLorlavanClient(clientId: String?, clientSecret: String?)
    fun setLorlavanEnabled(enabled: Boolean)
    fun setDebugMode(isDebugMode: Boolean)
    fun setNotificationsEnabled(isNotificationsEnabled: Boolean)
    fun setOfflineMode(isOfflineMode: Boolean)
    fun setProvider(provider: Provider?)
    /**
     * Uses the response-model Attribute type, which is not the base Attribute that setAttributes
     * accepts.
     */
    var rawAttributes: ArrayList<ru.valledex.lkkcomu.data.api.model.response.Attribute?>?
    fun resetPincode()
    val clientId: String?
    
    
}
