/*
 * Declares Retrofit calls for the signed-in user's profile. Each method is a form-encoded POST
 * whose URL picks the server query. Most pass the session as an already-encoded field, while
 * requestCodeOnSms and sendEmailConfirmRepeat identify the user by id_user and add api_ver
 * instead. Results come back through a Single in several wrappers: the generic Example,
 * BaseResponse lists and dedicated response types.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.AdsSubscriptionsResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.DataListResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.LinkedSystemsResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.PaspDetailsFailedResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.ProfileConfirmationResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.PswSetCheckResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.SetLsSubscrEmailResponse
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscribeInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMoe

/**
 * Profile requests: attributes, contacts and their confirmation, password, subscriptions.
 */
interface ProfileService {

    /**
     * Every value here, the pr_subscr flag included, is passed as a String, whereas setLsSub and
     * setLsSubMoe take an Int code and a Boolean flag.
     */
    @FormUrlEncoded
    @POST("mock?query=userChangeLsSub")
    fun userChangeLsSub(
        @Field("session", encoded = true) sessionId: String,
        @Field("pr_subscr") prSubscr: String,
        @Field("kd_subscr") kdSubscr: String,
        @Field("id_service") idService: String,
        @Field("nm_contact") contact: String,
        @Field("id_sys_clnt") idSysClnt: String
    ): Single<Example>

    /**
     * The account id goes as a String id_service, and the reply is parsed into its own
     * subscribe-info type.
     */
    @FormUrlEncoded
    @POST("mock?query=getLsPdSubscrInfo")
    fun getLsPdSubscrInfo(
        @Field("session", encoded = true) sessionId: String,
        @Field("id_service") idService: String
    ): Single<ProfileSubscribeInfoExample>

    /**
     * Sends the same fields as setLsSub but posts to a different server query.
     */
    @FormUrlEncoded
    @POST("mock?query=setLsSubMoe")
    fun setLsSubMoe(
        @Field("session", encoded = true) sessionId: String,
        @Field("id_service") idService: String,
        @Field("kd_subscr") kdSubscr: Int,
        @Field("pr_subscr") prSubscr: Boolean,
        @Field("nm_contact") nmContact: String
    ): Single<Example>

    /**
     * kd_subscr and pr_subscr are converted with toString, so 2 and false become the form values 2
     * and false.
     */
    @FormUrlEncoded
    @POST("mock?query=setLsSub")
    fun setLsSub(
        @Field("session", encoded = true) sessionId: String,
        @Field("id_service") idService: String,
        @Field("kd_subscr") kdSubscr: Int,
        @Field("pr_subscr") prSubscr: Boolean,
        @Field("nm_contact") nmContact: String
    ): Single<Example>

    /**
     * A null idUser leaves id_user out of the body, since Retrofit skips null fields; the phone
     * and api_ver are always sent.
     */
    @FormUrlEncoded
    @POST("mock?query=requestCodeOnSms")
    fun requestCodeOnSms(
        @Field("id_user") idUser: String?,
        @Field("nm_phone") nmPhone: String,
        @Field("api_ver") apiVersion: Int
    ): Single<Example>

    /**
     * Takes an Int account id, unlike the String ids of the other subscription calls.
     */
    @FormUrlEncoded
    @POST("mock?query=setLsSubscrEmail")
    fun setLsSubscrEmail(
        @Field("session", encoded = true) sessionId: String,
        @Field("id_service") idService: Int
    ): Single<BaseResponse<List<SetLsSubscrEmailResponse>>>

    /**
     * As with requestCodeOnSms, a null idUser omits id_user.
     */
    @FormUrlEncoded
    @POST("mock?query=sendEmailConfirmRepeat")
    fun sendEmailConfirmRepeat(
        @Field("id_user") idUser: String?,
        @Field("nm_email") email: String,
        @Field("api_ver") apiVersion: Int
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=getProfileConfirmation")
    fun getProfileConfirmation(@Field("session", encoded = true) sessionId: String): Single<ProfileConfirmationResponse>

    @FormUrlEncoded
    @POST("mock?query=getAdSubsProfile")
    fun getAdSubsProfile(@Field("session", encoded = true) sessionId: String): Single<AdsSubscriptionsResponse>

    @FormUrlEncoded
    @POST("mock?query=getMoeSubsProfile")
    fun getMoeSubsProfile(@Field("session", encoded = true) sessionId: String): Single<DataListResponse<ProfileSubscribeMoe>>

    @FormUrlEncoded
    @POST("mock?query=getProfileAttributes")
    fun getProfileAttributes(@Field("session", encoded = true) sessionId: String): Single<Example>

    /**
     * Both passwords travel as form fields that Retrofit encodes; only the session is sent
     * pre-encoded.
     */
    @FormUrlEncoded
    @POST("mock?query=profileChangePassword")
    fun profileChangePassword(
        @Field("session", encoded = true) sessionId: String,
        @Field("old_password") oldPassword: String,
        @Field("new_password") newPassword: String
    ): Single<Example>

    /**
     * Sends only the new password, with no old one.
     */
    @FormUrlEncoded
    @POST("mock?query=profileSetPassword")
    fun profileSetPassword(
        @Field("session", encoded = true) sessionId: String,
        @Field("new_password") newPassword: String
    ): Single<Example>

    /**
     * Each map entry becomes its own form field beside the session. Retrofit rejects a null map or
     * a null value, and the non-null String type here rules out null values.
     */
    @FormUrlEncoded
    @POST("mock?query=changeProfileSub")
    fun changeProfileSub(
        @Field("session", encoded = true) sessionId: String,
        @FieldMap map: HashMap<String, String>
    ): Single<Example>

    /**
     * As in changeProfileSub, each attribute key and value becomes a form field, so an empty map
     * sends only the session.
     */
    @FormUrlEncoded
    @POST("mock?query=profileChangePersonalInfo")
    fun profileChangePersonalInfo(
        @Field("session", encoded = true) sessionId: String,
        @FieldMap attributes: Map<String, String>
    ): Single<Example>

    /**
     * The two flags are sent as true or false text under pr_select1 and pr_select2.
     */
    @FormUrlEncoded
    @POST("mock?query=emailSubscrChgFlags")
    fun emailSubscrChgFlags(
        @Field("session", encoded = true) sessionId: String,
        @Field("pr_select1") selected1: Boolean,
        @Field("pr_select2") selected2: Boolean
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=getPaspDetailsFailed")
    fun getPaspDetailsFailed(@Field("session", encoded = true) sessionId: String): Single<BaseResponse<List<PaspDetailsFailedResponse>>>

    @FormUrlEncoded
    @POST("mock?query=getLinkedSystems")
    fun getLinkedSystems(@Field("session", encoded = true) sessionId: String): Single<LinkedSystemsResponse>

    /**
     * A null idSystem omits id_system from the body.
     */
    @FormUrlEncoded
    @POST("mock?query=unlinkSystem")
    fun unlinkSystem(
        @Field("session", encoded = true) sessionId: String,
        @Field("id_system") idSystem: Int?
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=getPswSetCheck")
    fun getPswSetCheck(@Field("session", encoded = true) sessionId: String): Single<PswSetCheckResponse>

    /**
     * Sends the push token as vl_token beside the session.
     */
    @FormUrlEncoded
    @POST("mock?query=ProfileExit")
    fun profileExit(
        @Field("session", encoded = true) sessionId: String,
        @Field("vl_token") token: String
    ): Single<Example>
}
