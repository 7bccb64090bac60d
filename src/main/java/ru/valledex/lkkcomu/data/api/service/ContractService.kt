/*
 * Defines Retrofit calls that each post a form-encoded body to the same path, with the server
 * query chosen by the URL's query parameter and the session passed as an already-encoded field.
 * Every call returns a Single that emits one parsed envelope or an error. The calls that take a
 * contract id send it under the same id_service field name.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.contract.GetContractBalanceResponse
import ru.valledex.lkkcomu.data.api.model.response.contract.GetContractPaymentLinkResponse
import ru.valledex.lkkcomu.model.pojo.Contract

/** The user's contracts: the list, a contract's balance and pay link, adding and removing one. */
interface ContractService {

    @FormUrlEncoded
    @POST("mock?query=getContractList")
    fun getContractList(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<Contract>>>

    @FormUrlEncoded
    @POST("mock?query=getContractBalance")
    fun getContractBalance(
        @Field("session", encoded = true) session: String,
        @Field("id_service") contractId: Int?
    ): Single<BaseResponse<List<GetContractBalanceResponse>>>

    @FormUrlEncoded
    @POST("mock?query=getContractPayLink")
    fun getContractPayLink(
        @Field("session", encoded = true) session: String,
        @Field("id_service") contractId: Int?
    ): Single<BaseResponse<List<GetContractPaymentLinkResponse>>>

    /**
     * Result items are typed Any, so callers read only the envelope, not typed rows.
     */
    @FormUrlEncoded
    @POST("mock?query=getAddContract")
    fun getAddContract(
        @Field("session", encoded = true) session: String,
        @Field("nm_email") email: String,
        @Field("nn_inn") inn: String,
        @Field("nn_contract") contractNumber: String
    ): Single<BaseResponse<List<Any>>>

    @FormUrlEncoded
    @POST("mock?query=getDelContract")
    fun getDelContract(
        @Field("session", encoded = true) session: String,
        @Field("id_service") contractId: Int?
    ): Single<BaseResponse<List<Any>>>
}
