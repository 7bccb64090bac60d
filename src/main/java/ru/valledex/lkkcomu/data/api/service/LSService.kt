/*
 * Declares the Retrofit calls used when adding a personal account. Each is a form-encoded POST
 * that picks its server query in the URL and returns one parsed result or an error through a
 * Single. Most calls pass the session as an already-encoded field, but getLSAttributes sends only
 * api_ver. Responses come in three wrappers, Example, BaseResponse and DataResponse, so callers
 * unwrap each one differently.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.CacheResponse
import ru.valledex.lkkcomu.data.api.model.response.DataResponse
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.ls.LsQuestionResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.SetLsSubscrEmailResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/** Adding an account: its form, the account-number picture, security questions and subscriptions. */
interface LSService {

    @FormUrlEncoded
    @POST("mock?query=getLSRegistrationElements")
    fun getLSRegistrationElements(@Field("session", encoded = true) session: String): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=getLSAttributes")
    fun getLSAttributes(@Field("api_ver", encoded = true) apiVer: Int): Single<Example>

    /**
     * The ids are Strings here and are sent as given. The answer goes as vl_answer and, unlike the
     * session, is form-encoded by Retrofit.
     */
    @FormUrlEncoded
    @POST("mock?query=confirmLSQuestion")
    fun confirmLSQuestion(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String,
        @Field("id_question") idQuestion: String,
        @Field("vl_answer") answer: String
    ): Single<BaseResponse<List<Datum>>>

    /**
     * kd_provider selects the picture, and api_ver is sent pre-encoded like the session.
     */
    @FormUrlEncoded
    @POST("mock?query=getLsImg")
    fun getLsImg(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider") kdProvider: String,
        @Field("api_ver", encoded = true) apiVer: Int
    ): Single<Example>

    @FormUrlEncoded
    @POST("mock?query=getLSQuestions")
    fun getLSQuestions(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String
    ): Single<DataResponse<List<LsQuestionResponse>>>

    @FormUrlEncoded
    @POST("mock?query=getRegistrationLastUpdateDate")
    fun getRegistrationLastUpdateDate(@Field("session", encoded = true) session: String): Single<BaseResponse<List<CacheResponse>>>

    /**
     * Only the event code kd_event goes with the session; no account id is sent with this call.
     */
    @FormUrlEncoded
    @POST("mock?query=setLsSubscrbyEvent")
    fun setLsSubscrbyEvent(
        @Field("session", encoded = true) session: String,
        @Field("kd_event") event: Int
    ): Single<BaseResponse<List<SetLsSubscrEmailResponse>>>
}
