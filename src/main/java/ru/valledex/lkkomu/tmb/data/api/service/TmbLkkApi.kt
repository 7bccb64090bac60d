package ru.valledex.lkkomu.tmb.data.api.service

import com.google.gson.JsonElement
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesTariffHistoryExample
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.data.api.model.response.profile.DataListResponse
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMes

/** The TMB backend's account data: each call takes the session and the account's vl_provider. */
interface TmbLkkApi {

    /** The privileges of the account, as the whole reply: `{"success", "data": [rows]}`. */
    @FormUrlEncoded
    @POST("mock?query=getPrivilegeRaw")
    fun getPrivilegeRaw(
        @Field("session", encoded = true) session: String,
        @Field("vl_provider") vlProvider: String
    ): Single<JsonElement>

    /** The account's details, as the whole reply: `{"success", "data": [one object]}`. */
    @FormUrlEncoded
    @POST("mock?query=getMesAccountInfoRaw")
    fun getMesAccountInfoRaw(
        @Field("session", encoded = true) session: String,
        @Field("vl_provider") vlProvider: String
    ): Single<JsonElement>

    @FormUrlEncoded
    @POST("mock?query=getMesTariffHistory")
    fun getMesTariffHistory(
        @Field("session", encoded = true) session: String,
        @Field("vl_provider") vlProvider: String
    ): Single<MesTariffHistoryExample>

    /** The e-mail and phone the payment receipt goes to (data[0].nm_email, nn_phone). */
    @FormUrlEncoded
    @POST("mock?query=getTmbPayAddress")
    fun getTmbPayAddress(@Field("session", encoded = true) session: String): Single<Example>

    /** Registers a payment of the account and replies with the bank's page (data[0].pay_link_mes). */
    @FormUrlEncoded
    @POST("mock?query=tmbPayment")
    fun tmbPayment(
        @Field("session", encoded = true) session: String,
        @Field("id_service") kdId: String,
        @Field("kd_provider") kdProvider: String,
        @Field("sm_total") smTotal: String,
        @Field("nm_email") email: String?,
        @Field("nn_phone") phone: String?
    ): Single<Example>

    /** How each of the user's accounts gets its bills: by e-mail or on paper. */
    @FormUrlEncoded
    @POST("mock?query=getTmbSubsProfile")
    fun getTmbSubsProfile(@Field("session", encoded = true) session: String): Single<DataListResponse<ProfileSubscribeMes>>
}
