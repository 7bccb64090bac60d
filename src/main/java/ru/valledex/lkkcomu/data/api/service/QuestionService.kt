/*
 * Declares, for Retrofit, the POST calls behind questions to the company. Each call returns an
 * RxJava Single whose body is read as a BaseResponse list, except deleteFile, which types it as
 * Any?. Every call names its server query in the URL and sends the session first, passed with
 * encoded = true so Retrofit writes it without escaping. All calls except the two multipart
 * uploads send form fields. Ids link the calls: provider and system codes select CRM services,
 * id_crm_service selects their attributes and FAQ, and id_service with message, doc and file ids
 * reaches into one question's history.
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
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.question.CrmDefaultValues
import ru.valledex.lkkcomu.data.api.model.response.question.CrmFAQResponse
import ru.valledex.lkkcomu.data.api.model.response.question.CrmGetFileResponse
import ru.valledex.lkkcomu.data.api.model.response.question.CrmGetServiceKdSystemResponse
import ru.valledex.lkkcomu.data.api.model.response.question.CrmLSResponse
import ru.valledex.lkkcomu.data.api.model.response.question.CrmProviderResponse
import ru.valledex.lkkcomu.data.api.model.response.question.CrmServiceAttributesResponse
import ru.valledex.lkkcomu.data.api.model.response.question.CrmServiceResponse
import ru.valledex.lkkcomu.data.api.model.response.question.EmailAttributesResponse
import ru.valledex.lkkcomu.data.api.model.response.question.EmailServiceResponse
import ru.valledex.lkkcomu.data.api.model.response.question.SendQuestionEmailResponse
import ru.valledex.lkkcomu.data.api.model.response.question.SendQuestionResponse
import ru.valledex.lkkcomu.data.api.model.response.question.UploadFileEmailResponse
import ru.valledex.lkkcomu.data.api.model.response.question.UploadFileResponse
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.CrmServicesHistory
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.MessageRead
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.QARedirect
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.QualityFrame

/**
 * Questions to the company: the CRM form (providers, accounts, services, attributes, FAQ, files),
 * the e-mail form, the history of questions with its messages, files and quality frames.
 */
interface QuestionService {

    /**
     * kd_provider and kd_system are nullable, and Retrofit leaves a null field out of the form.
     * For example, kdProvider = 5 with kdSystem = null sends only session and kd_provider=5.
     */
    @FormUrlEncoded
    @POST("mock?query=getCrmServicesList")
    fun getCrmServicesList(
        @Field("session", encoded = true) session: String,
        @Field("kd_provider") kdProvider: Long?,
        @Field("kd_system") kdSystem: Int?
    ): Single<BaseResponse<List<CrmServiceResponse>>>

    /**
     * The id is text here, while getCrmServiceFAQList takes the same field as an Int. Retrofit
     * writes both with toString, so 12 and "12" reach the server the same way.
     */
    @FormUrlEncoded
    @POST("mock?query=getCrmServiceAttributes")
    fun getCrmServiceAttributes(
        @Field("session", encoded = true) session: String,
        @Field("id_crm_service") idCrmService: String
    ): Single<BaseResponse<List<CrmServiceAttributesResponse>>>

    @FormUrlEncoded
    @POST("mock?query=getCrmServiceFAQList")
    fun getCrmServiceFAQList(
        @Field("session", encoded = true) session: String,
        @Field("id_crm_service") idCrmService: Int
    ): Single<BaseResponse<List<CrmFAQResponse>>>

    /**
     * Sends only the session; no provider or service id goes with it.
     */
    @FormUrlEncoded
    @POST("mock?query=getCrmDefaultValues")
    fun getCrmDefaultValues(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<CrmDefaultValues>>>

    /** serviceInfo is the form's attributes and vlDocs the uploaded files, both as JSON text. */
    @FormUrlEncoded
    @POST("mock?query=sendQuestion")
    fun sendQuestion(
        @Field("session", encoded = true) session: String,
        @Field("id_crm_provider") idCrmProvider: Int,
        @Field("id_crm_service") idCrmService: String,
        @Field("nn_ls") nnLs: String,
        @Field("service_info") serviceInfo: String,
        @Field("vl_docs") vlDocs: String
    ): Single<BaseResponse<List<SendQuestionResponse>>>

    /**
     * dt_st and dt_en are posted exactly as given, with no date formatting here, so callers must
     * pass them already formatted. id_service is a Long here and on the other history calls.
     */
    @FormUrlEncoded
    @POST("mock?query=getCrmServiceHistory")
    fun getCrmServiceHistory(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Long,
        @Field("dt_st") dateFrom: String,
        @Field("dt_en") dateTill: String
    ): Single<BaseResponse<List<CrmServicesHistory>>>

    @FormUrlEncoded
    @POST("mock?query=getCrmLSList")
    fun getCrmLSList(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<CrmLSResponse>>>

    /**
     * id_service goes as a String here, unlike the Long taken by the history, message, file and
     * quality-frame calls.
     */
    @FormUrlEncoded
    @POST("mock?query=getCrmGetServiceKdSystem")
    fun getCrmGetServiceKdSystem(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: String
    ): Single<BaseResponse<List<CrmGetServiceKdSystemResponse>>>

    /**
     * Posts the session with both Long ids, id_service and id_message. The reply is read as a
     * MessageRead list.
     */
    @FormUrlEncoded
    @POST("mock?query=getCrmSetMsgReaded")
    fun getCrmSetMsgReaded(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Long,
        @Field("id_message") idMessage: Long
    ): Single<BaseResponse<List<MessageRead>>>

    @FormUrlEncoded
    @POST("mock?query=getEmailLSList")
    fun getEmailLSList(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<EmailServiceResponse>>>

    /** attributes is the form's attributes and vlDocs the uploaded files, both as JSON text. */
    @FormUrlEncoded
    @POST("mock?query=sendQuestionEmailRequest")
    fun sendQuestionEmailRequest(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Long,
        @Field("attributes") attributes: String,
        @Field("vl_docs") vlDocs: String
    ): Single<BaseResponse<List<SendQuestionEmailResponse>>>

    /**
     * Because this call is multipart, session, cd_system and file_name go into the URL query after
     * query=uploadFile&action=upload, and only the part travels in the body. The session is added
     * unescaped, but Retrofit escapes the file name, so "a b.pdf" arrives as a%20b.pdf.
     */
    @Multipart
    @POST("mock?query=uploadFile&action=upload")
    fun uploadFile(
        @Query("session", encoded = true) session: String,
        @Query("cd_system") cdSystem: Long,
        @Query("file_name") fileName: String,
        @Part part: MultipartBody.Part
    ): Single<BaseResponse<List<UploadFileResponse>>>

    /**
     * The reply's data is typed Any?, so no model class is bound to it beyond the BaseResponse
     * envelope.
     */
    @FormUrlEncoded
    @POST("mock?query=deleteFile")
    fun deleteFile(
        @Field("session", encoded = true) session: String,
        @Field("id_file") idFile: Long
    ): Single<BaseResponse<Any?>>

    /**
     * result is a plain form field, so form encoding escapes spaces and symbols in it.
     */
    @FormUrlEncoded
    @POST("mock?query=getQARedirect")
    fun getQARedirect(
        @Field("session", encoded = true) session: String,
        @Field("result") result: String
    ): Single<BaseResponse<List<QARedirect>>>

    /**
     * Uses the same URL scheme as uploadFile but has no cd_system, so only session and file_name
     * are added to the query string.
     */
    @Multipart
    @POST("mock?query=uploadFileEmailRequest&action=upload")
    fun uploadFileEmailRequest(
        @Query("session", encoded = true) session: String,
        @Query("file_name") fileName: String,
        @Part part: MultipartBody.Part
    ): Single<BaseResponse<List<UploadFileEmailResponse>>>

    @FormUrlEncoded
    @POST("mock?query=getEmailRequestAttributes")
    fun getEmailRequestAttributes(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<EmailAttributesResponse>>>

    /** crmIdService and crmIdContact name the answered question; nmBackUrl is where the frame returns. */
    @FormUrlEncoded
    @POST("mock?query=getCrmGetQualityControlFrame")
    fun getCrmGetQualityControlFrame(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Long,
        @Field("nm_back_url") nmBackUrl: String,
        @Field("crm_id_service") crmIdService: Long,
        @Field("crm_id_contact") crmIdContact: Long
    ): Single<BaseResponse<List<QualityFrame>>>

    @FormUrlEncoded
    @POST("mock?query=getCrmProviderList")
    fun getCrmProviderList(
        @Field("session", encoded = true) session: String
    ): Single<BaseResponse<List<CrmProviderResponse>>>

    /** The file comes back as base64 text in vlFile. */
    @FormUrlEncoded
    @POST("mock?query=getCrmGetFile")
    fun getCrmGetFile(
        @Field("session", encoded = true) session: String,
        @Field("id_service") idService: Long,
        @Field("id_doc") idDoc: Long,
        @Field("id_file") idFile: Long
    ): Single<BaseResponse<List<CrmGetFileResponse>>>
}
