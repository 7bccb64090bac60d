/*
 * Declares Retrofit endpoints for power-supply contracts: listing providers and contract history,
 * registering a temporary account, accepting CRM documents, marking messages read, and attaching,
 * listing and deleting files. Every call returns a Single of a BaseResponse list. All are form
 * posts except uploadFile, which sends multipart. uploadFile puts session and id_service into the
 * URL query rather than the body.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import ru.valledex.lkkcomu.data.api.model.response.catalog.ProviderResponse
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.CrmGetPowerSupplyContractHistResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetClearFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetCrmAcceptDocResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetCrmRegPowerSupplyTempLsResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetDelFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.PowerSupplyInfoVisibilityResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.SendFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.UploadFileResponse
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.MessageRead

interface ContractsDordatixApi {

    /**
     * Targets id_service rather than a file_id, which getDelFilePower uses.
     */
    @FormUrlEncoded
    @POST("mock?query=ClearFilePower")
    fun getClearFilePower(
        @Field("id_service", encoded = true) idService: Long,
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<GetClearFilePowerResponse>>>

    /**
     * id_crm_doc is a Long, turned into a string and sent without extra encoding.
     */
    @FormUrlEncoded
    @POST("mock?query=CrmAcceptDoc")
    fun getCrmAcceptDoc(
        @Field("session", encoded = true) session: String,
        @Field("id_crm_doc", encoded = true) idCrmDoc: Long
    ): Single<BaseResponse<List<GetCrmAcceptDocResponse>>>

    /**
     * dt_st and dt_en are raw strings, so the dates must already be form-safe and in the format
     * the server parses.
     */
    @FormUrlEncoded
    @POST("mock?query=CrmGetPowerSupplyContractHist")
    fun getCrmGetPowerSupplyContractHist(
        @Field("session", encoded = true) session: String,
        @Field("dt_st", encoded = true) dtStart: String,
        @Field("dt_en", encoded = true) dtEnd: String
    ): Single<BaseResponse<List<CrmGetPowerSupplyContractHistResponse>>>

    /**
     * kd_provider is numeric here, while TelvaVelApi sends it as a String; nn_ls is sent raw.
     */
    @FormUrlEncoded
    @POST("mock?query=CrmRegPowerSupplyTempLs")
    fun getCrmRegPowerSupplyTempLs(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider", encoded = true) kdProvider: Long,
        @Field("nn_ls", encoded = true) nnLs: String
    ): Single<BaseResponse<List<GetCrmRegPowerSupplyTempLsResponse>>>

    /**
     * Returns MessageRead entries from the ask_question package rather than a contracts response
     * type.
     */
    @FormUrlEncoded
    @POST("mock?query=CrmSetMsgReaded")
    fun getCrmSetMsgReaded(
        @Field("session", encoded = true) session: String,
        @Field("id_service", encoded = true) idService: Long,
        @Field("id_message", encoded = true) idMessage: Long
    ): Single<BaseResponse<List<MessageRead>>>

    /**
     * The path adds action=sql to the query; file_id is a String, unlike the Long ids of other
     * calls.
     */
    @FormUrlEncoded
    @POST("mock?query=DelFilePower&action=sql")
    fun getDelFilePower(
        @Field("session", encoded = true) session: String,
        @Field("file_id", encoded = true) fileId: String
    ): Single<BaseResponse<List<GetDelFilePowerResponse>>>

    /**
     * The only call here without a session. api_ver lacks encoded = true, so Retrofit encodes it.
     */
    @FormUrlEncoded
    @POST("mock?query=PowerSupplyInfoVisibility")
    fun getPowerSupplyInfoVisibility(
            @Field("api_ver") apiVer: Int
    ): Single<BaseResponse<List<PowerSupplyInfoVisibilityResponse>>>

    /**
     * A lookup by session alone that returns ProviderResponse entries from the catalog package.
     */
    @FormUrlEncoded
    @POST("mock?query=PowerSupplyProviders")
    fun getProviderList(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<ProviderResponse>>>

    /**
     * Also uses action=sql. Here Retrofit encodes id_service, while session is sent raw.
     */
    @FormUrlEncoded
    @POST("mock?query=SendFilePower&action=sql")
    fun getSendFilePower(
        @Field("session", encoded = true) session: String, @Field("id_service") idService: Long
    ): Single<BaseResponse<List<SendFilePowerResponse>>>

    @Multipart
    @POST("mock?query=AddFilePower&action=upload")
    fun uploadFile(
            @Query("session") session: String,
            @Query("id_service") idService: Long,
            @Part part: MultipartBody.Part
    ): Single<BaseResponse<List<UploadFileResponse>>>
}
