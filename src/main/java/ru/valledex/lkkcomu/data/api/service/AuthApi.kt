/*
 * Declares Retrofit endpoints for sign-in, registration, session start and exit, system settings
 * and the external LORLAVAN account flow. Every call posts to the mock path, and the query string
 * picks the operation. Each method returns an RxJava Single: under Retrofit's RxJava adapter, the
 * request goes out only on subscription, is sent again on each new subscription, and yields either
 * the parsed body or an error. Fields marked encoded = true are sent without further URL encoding,
 * so callers must pass values that are already safe in a form body.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.CacheResponse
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
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

interface AuthApi {

    /**
     * Sends only api_ver and returns the generic Example wrapper; the DtCache sibling below takes
     * the same input and returns a BaseResponse list of CacheResponse entries.
     */
    @FormUrlEncoded
    @POST("mock?query=GetAuthElements")
    fun getAuthElements(
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=GetAuthElementsDtCache")
    fun getAuthElementsCache(
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<BaseResponse<List<CacheResponse>>>

    @FormUrlEncoded
    @POST("mock?query=SendSmsOnetimePsw")
    fun getOneTimePasswordSingle(
        @Field("login", encoded = true) login: String,
        @Field("api_ver", encoded = true) apiVer: Int?
    ): Single<Example>

    /**
     * The session is the only field and is sent without encoding.
     */
    @FormUrlEncoded
    @POST("mock?query=Init")
    fun init(
            @Field("session", encoded = true) session: String
    ): Single<Example>

    /**
     * vl_token lacks encoded = true, so Retrofit percent-encodes it while sending session raw;
     * both must be non-null strings.
     */
    @FormUrlEncoded
    @POST("mock?query=ProfileExit")
    fun logOut(
        @Field("session", encoded = true) session: String, @Field("vl_token") vlToken: String
    ): Single<Example>


    /**
     * This endpoint is chosen by action=auth rather than a query name. Retrofit form-encodes the
     * map entries and posts them next to api_ver. A null key or value in the map makes Retrofit
     * throw before sending, and an api_ver key in the map would be sent twice.
     */
    @FormUrlEncoded
    @POST("mock?action=auth")
    fun loginLKK(
        @FieldMap fieldMap: Map<String, String>, @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    /**
     * api_ver is nullable here and left out of the body when null; id_profile is sent without
     * encoding.
     */
    @FormUrlEncoded
    @POST("mock?query=SetAgreement")
    fun setAgreement(
            @Field("id_profile", encoded = true) idProfile: String,
            @Field("api_ver", encoded = true) apiVer: Int?

    ):Single<Example>

    @POST("mock?query=GetSysSettings&plugin=")
    fun systemSettings(

            ): Single<Example>

    /**
     * Mirrors the auth element pair above for registration, keyed only by api_ver.
     */
    @FormUrlEncoded
    @POST("mock?query=GetRegistrationElements")
    fun userGetUiElements(@Field("api_ver", encoded = true) apiVer: Int): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=GetRegistrationElementsDtCache")
    fun userGetUiElementsCache(@Field("api_ver", encoded = true) apiVer: Int): Single<BaseResponse<List<CacheResponse>>>

    /**
     * Takes the same single api_ver input as the element calls and returns the registration
     * attributes in the Example wrapper.
     */
    @FormUrlEncoded
    @POST("mock?query=GetRegistrationAttributes")
    fun userRegUiForm(@Field("api_ver", encoded = true) apiVer: Int): Single<Example>


    /**
     * Declared with HashMap rather than Map, so callers must pass that concrete type. Retrofit
     * form-encodes the entries and throws on a null key or value.
     */
    @FormUrlEncoded
    @POST("mock?query=ProfileRegistration")
    fun userRegistration(
        @FieldMap fieldMap: HashMap<String, String>, @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    // External sign-in (LORLAVAN): the backend exchanges codes and tokens with it.

    @FormUrlEncoded
    @POST("mock?query=LorlavanMarkers")
    fun loadLorlavanMarkers(@Field("code") code: String, @Field("client_id") clientId: String?): Single<BaseResponse<List<LorlavanMarkersResponse>>>

    /**
     * Unlike loadLorlavanMarkers, this variant sends a session instead of a client_id; Retrofit
     * encodes code, and session goes raw.
     */
    @FormUrlEncoded
    @POST("mock?query=LorlavanLinkMarkers")
    fun loadLorlavanLinkMarkers(@Field("session", encoded = true) session: String, @Field("code") code: String): Single<BaseResponse<List<LorlavanMarkersResponse>>>

    /**
     * profile is nullable, and Retrofit omits vl_profile when it is null.
     */
    @FormUrlEncoded
    @POST("mock?query=LorlavanProfile")
    fun loadLorlavanProfile(@Field("vl_profile") profile: String?): Single<BaseResponse<List<LorlavanProfileResponse>>>

    /**
     * access_token is the only field, and Retrofit encodes it.
     */
    @FormUrlEncoded
    @POST("mock?query=CheckLorlavanProfile")
    fun checkLorlavanProfile(@Field("access_token") accessToken: String): Single<BaseResponse<List<CheckLorlavanProfileResponse>>>

    /**
     * Has no form body or parameters, so the POST is sent empty.
     */
    @POST("mock?query=LorlavanRegistration")
    fun getLorlavanRegistration(): Single<BaseResponse<List<LorlavanRegisterResponse>>>

    /**
     * Signs in with a profile value instead of the login map; vl_profile is omitted when null,
     * while api_ver is required.
     */
    @FormUrlEncoded
    @POST("mock?query=LorlavanAuth")
    fun authByLorlavanProfile(@Field("vl_profile") profile: String?, @Field("api_ver", encoded = true) apiVer: Int): Single<Example>

    /**
     * updateLorlavanUser, checkLorlavanDiff and linkLorlavanUser all take a session plus a
     * nullable vl_profile but return different response types.
     */
    @FormUrlEncoded
    @POST("mock?query=LorlavanUpdateUser")
    fun updateLorlavanUser(@Field("session", encoded = true) session: String, @Field("vl_profile") profile: String?): Single<BaseResponse<List<LorlavanUpdateUserResponse>>>

    /**
     * Sends only the session; the response is typed as LorlavanNoUpdateUserResponse.
     */
    @FormUrlEncoded
    @POST("mock?query=LorlavanResetUser")
    fun resetLorlavanUser(@Field("session", encoded = true) session: String): Single<BaseResponse<List<LorlavanNoUpdateUserResponse>>>

    @FormUrlEncoded
    @POST("mock?query=LorlavanCheckDiff")
    fun checkLorlavanDiff(@Field("session", encoded = true) session: String, @Field("vl_profile") profile: String?): Single<BaseResponse<List<LorlavanCheckDiffResponse>>>

    /**
     * pr_subscr goes through Retrofit's string conversion, which by default gives true or false.
     */
    @FormUrlEncoded
    @POST("mock?query=LorlavanRegUser")
    fun registerLorlavanUser(@Field("vl_profile") profile: String?, @Field("pr_subscr") subscribe: Boolean): Single<BaseResponse<List<LorlavanRegUserResponse>>>

    @FormUrlEncoded
    @POST("mock?query=LorlavanLinkUser")
    fun linkLorlavanUser(@Field("session", encoded = true) session: String, @Field("vl_profile") profile: String?): Single<BaseResponse<List<LorlavanLinkUserResponse>>>

    /**
     * Returns the generic Example wrapper, like logOut, rather than a typed BaseResponse.
     */
    @FormUrlEncoded
    @POST("mock?query=LorlavanLogout")
    fun lorlavanLogout(@Field("session", encoded = true) session: String): Single<Example>
}
