/*
 * Retrofit interface whose calls are form-encoded POSTs returning an RxJava Single, which emits
 * the parsed reply once or fails. Every call takes the session with encoded = true, so the caller
 * must pass it already URL-encoded.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesAccountInfo
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills.IndicatorAndPayAvailData

/** The user's accounts: the list with balances, what each allows, and adding one. */
interface AccountService {

    @FormUrlEncoded
    @POST("mock?query=getLsList")
    fun getLsList(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<Account>>>

    /**
     * Availability is asked for by provider code, not by account.
     */
    @FormUrlEncoded
    @POST("mock?query=getIndicatorAndPayAvail")
    fun getIndicatorAndPayAvail(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider") kdProvider: Int
    ): Single<BaseResponse<List<IndicatorAndPayAvailData>>>

    /**
     * Account details are asked for by the account's id_service.
     */
    @FormUrlEncoded
    @POST("mock?query=getMesAccountInfo")
    fun getMesAccountInfo(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Int
    ): Single<BaseResponse<List<MesAccountInfo>>>

    /**
     * Unlike the other calls, this reply is read as Example rather than BaseResponse. A null
     * account number drops nn_ls from the form.
     */
    @FormUrlEncoded
    @POST("mock?query=addLs")
    fun addLs(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider") kdProvider: Int,
        @Field("nn_ls") accountNumber: String?,
        @Field("kd_ls_owner_type") ownerType: Int
    ): Single<Example>
}
