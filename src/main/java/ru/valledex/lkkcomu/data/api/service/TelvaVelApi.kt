/*
 * Declares Retrofit calls for account reports: the ChkLSReportDetailAvail and ChkReportPasp
 * checks, provider functions, opening and editing CRM report frames with a back URL, report
 * history, and a report request with chosen sections. Each call posts a form with a raw session
 * field and returns a Single of a BaseResponse list. Service and provider ids are typed as String
 * here, while other API interfaces use numbers.
 */
package ru.valledex.lkkcomu.data.api.service

import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.ChkLSReportDetailAvailResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.ChkReportPaspResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmFrameRedirectResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmGetReportFrameResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.GetLSReportHistResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.GetLkProviderFunctionResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.SaveLsReportDetailsResponse
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse

interface TelvaVelApi {

    /**
     * id_service is a String here and is sent raw with the session.
     */
    @FormUrlEncoded
    @POST("mock?query=ChkLSReportDetailAvail")
    fun getChkLSReportDetailAvail(
        @Field("session", encoded = true) session: String,
        @Field("id_service", encoded = true) idService: String
    ): Single<BaseResponse<List<ChkLSReportDetailAvailResponse>>>

    /**
     * Sends only the session.
     */
    @FormUrlEncoded
    @POST("mock?query=ChkReportPasp")
    fun getChkReportPasp(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<ChkReportPaspResponse>>>

    /**
     * result is sent unencoded alongside the session.
     */
    @FormUrlEncoded
    @POST("mock?query=CrmFrameRedirect")
    fun getCrmFrameRedirect(
        @Field("session", encoded = true) session: String,
        @Field("result", encoded = true) result: String
    ): Single<BaseResponse<List<CrmFrameRedirectResponse>>>

    /**
     * nm_back_url is sent raw. A back URL with its own ? or & must be percent-encoded first, or
     * its parameters split into separate form fields: x?a=1&b=2 would arrive as nm_back_url=x?a=1
     * plus a separate b=2.
     */
    @FormUrlEncoded
    @POST("mock?query=CrmGetReportFrame")
    fun getCrmGetReportFrame(
        @Field("session", encoded = true) session: String,
        @Field("id_service", encoded = true) idService: String,
        @Field("nm_back_url", encoded = true) nmBackUrl: String
    ): Single<BaseResponse<List<CrmGetReportFrameResponse>>>

    /**
     * Same as getCrmGetReportFrame plus crm_id_service and crm_id_contact, all required strings;
     * it returns the same response type.
     */
    @FormUrlEncoded
    @POST("mock?query=CrmGetReportFrameEdit")
    fun getCrmGetReportFrameEdit(
        @Field("session", encoded = true) session: String,
        @Field("id_service", encoded = true) idService: String,
        @Field("nm_back_url", encoded = true) nmBackUrl: String,
        @Field("crm_id_service", encoded = true) crmIdService: String,
        @Field("crm_id_contact", encoded = true) crmIdContact: String
    ): Single<BaseResponse<List<CrmGetReportFrameResponse>>>

    /**
     * dt_st and dt_en bound the history window, as they do in the report request below.
     */
    @FormUrlEncoded
    @POST("mock?query=GetLSReportHist")
    fun getGetLSReportHist(
        @Field("session", encoded = true) session: String,
        @Field("id_service", encoded = true) idService: String,
        @Field("dt_st", encoded = true) dtStart: String,
        @Field("dt_en", encoded = true) dtEnd: String
    ): Single<BaseResponse<List<GetLSReportHistResponse>>>

    /**
     * kd_provider is sent as a String, while ContractsDordatixApi sends it as a Long.
     */
    @FormUrlEncoded
    @POST("mock?query=GetLkProviderFunction")
    fun getLkProviderFunction(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider", encoded = true) kdProvider: String
    ): Single<BaseResponse<List<GetLkProviderFunctionResponse>>>

    /**
     * Posts to GetLSReport_v1 with six pr_ flags passed as caller-chosen strings. form_type is
     * nullable, and Retrofit drops it when null, leaving a body of ten fields.
     */
    @FormUrlEncoded
    @POST("mock?query=GetLSReport_v1")
    fun saveLsReportDetails(
        @Field("session", encoded = true) session: String,
        @Field("id_service", encoded = true) idService: String,
        @Field("dt_st", encoded = true) dtStart: String,
        @Field("dt_en", encoded = true) dtEnd: String,
        @Field("pr_lgt", encoded = true) prLgt: String,
        @Field("pr_sche", encoded = true) prSche: String,
        @Field("pr_pok", encoded = true) prPok: String,
        @Field("pr_blank", encoded = true) prBlank: String,
        @Field("pr_pay", encoded = true) prPay: String,
        @Field("pr_detail", encoded = true) prDetail: String,
        @Field("form_type", encoded = true) formType: Int?
    ): Single<BaseResponse<List<SaveLsReportDetailsResponse>>>
}
