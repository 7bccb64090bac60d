/*
 * Declares the Retrofit form POSTs for SMS and e-mail codes, each returning an RxJava Single.
 * Calls without a session send api_ver unescaped instead, and three of them take a HashMap whose
 * entries Retrofit writes out as form fields. Six of the eight calls read their reply into the
 * generic Example model.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.auth.NeedPhoneConfirmResponse
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/** Codes sent by SMS: confirming a phone, changing it, and restoring a password. */
interface VerificationService {

    /**
     * Sends only the session.
     */
    @FormUrlEncoded
    @POST("mock?query=getNeedPhoneConfirm")
    fun getNeedPhoneConfirm(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<NeedPhoneConfirmResponse>>>

    /** [fields]: id_profile and code. */
    @FormUrlEncoded
    @POST("mock?query=phoneConfirmCodeSend")
    fun phoneConfirmCodeSend(
        @FieldMap fields: HashMap<String, String>,
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    /**
     * The e-mail is form-encoded as usual, so characters such as + and @ in it are escaped in the
     * body.
     */
    @FormUrlEncoded
    @POST("mock?query=passwordChangeOnEmail")
    fun passwordChangeOnEmail(
        @Field("nm_email") email: String,
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<BaseResponse<List<Datum>>>

    /** [fields]: login, and nn_phone when the code goes to another phone than the login. */
    @FormUrlEncoded
    @POST("mock?query=requestCodeOnSms")
    fun requestCodeOnSms(
        @FieldMap fields: HashMap<String, String>,
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    /**
     * The code is sent as text, so leading zeros such as "0042" are kept.
     */
    @FormUrlEncoded
    @POST("mock?query=sendPhoneChangeCode")
    fun sendPhoneChangeCode(
        @Field("session", encoded = true) session: String,
        @Field("code") code: String
    ): Single<Example>

    /** [fields]: login, redirect_uri (the code from the SMS) and password (the new one). */
    @FormUrlEncoded
    @POST("mock?query=phonePasswordChange")
    fun phonePasswordChange(
        @FieldMap fields: HashMap<String, String>,
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    /**
     * nn_phone is nullable; when it is null Retrofit leaves it out and only the session is sent.
     */
    @FormUrlEncoded
    @POST("mock?query=sendSmsPhoneChange")
    fun sendSmsPhoneChange(
        @Field("session", encoded = true) session: String,
        @Field("nn_phone") phone: String?
    ): Single<Example>

    /**
     * login is nullable; when it is null only api_ver is sent.
     */
    @FormUrlEncoded
    @POST("mock?query=sendSmsPaswChange")
    fun sendSmsPaswChange(
        @Field("login") login: String?,
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>
}
