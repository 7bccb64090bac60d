package ru.valledex.lkkcomu.data.api.service

import g.a.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.CacheResponse
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Fields marked encoded = true are sent verbatim. Callers must pass them already form-encoded,
 * because a raw & or = would split the field.
 */
interface AuthApi {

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

    /**
     * A null apiVer leaves api_ver out of the request.
     */
    @FormUrlEncoded
    @POST("mock?query=SendSmsOnetimePsw")
    fun getOneTimePasswordSingle(
        @Field("login", encoded = true) login: String,
        @Field("api_ver", encoded = true) apiVer: Int?
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=Init")
    fun init(
            @Field("session", encoded = true) session: String
    ): Single<Example>

    /**
     * vl_token is not marked encoded, so Retrofit form-encodes it, unlike session.
     */
    @FormUrlEncoded
    @POST("mock?query=ProfileExit")
    fun logOut(
        @Field("session", encoded = true) session: String, @Field("vl_token") vlToken: String
    ): Single<Example>


    /**
     * fieldMap entries are form-encoded and sent alongside api_ver. A fieldMap key named api_ver
     * would send that field twice.
     */
    @FormUrlEncoded
    @POST("mock?action=auth")
    fun loginLKK(
        @FieldMap fieldMap: Map<String, String>, @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=SetAgreement")
    fun setAgreement(
            @Field("id_profile", encoded = true) idProfile: String,
            @Field("api_ver", encoded = true) apiVer: Int?

    ):Single<Example>

    @POST("mock?query=GetSysSettings&plugin=")
    fun systemSettings(

            ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=GetRegistrationElements")
    fun userGetUiElements(@Field("api_ver", encoded = true) apiVer: Int): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=GetRegistrationElementsDtCache")
    fun userGetUiElementsCache(@Field("api_ver", encoded = true) apiVer: Int): Single<BaseResponse<List<CacheResponse>>>

    @FormUrlEncoded
    @POST("mock?query=GetRegistrationAttributes")
    fun userRegUiForm(@Field("api_ver", encoded = true) apiVer: Int): Single<Example>


    @FormUrlEncoded
    @POST("mock?query=ProfileRegistration")
    fun userRegistration(
        @FieldMap fieldMap: HashMap<String, String>, @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

}
