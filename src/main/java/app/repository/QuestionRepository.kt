/*
 * Wraps the remote question service as a reactive repository for categories, attributes, FAQs,
 * history, file upload and question submission. Most calls pass the session token to a
 * QuestionService endpoint, unwrap the response through BaseResponse.fetchResult(), and convert
 * the list with a private stateless function object. Calls that build JSON or multipart bodies run
 * inside Single.defer, so that work and the token read happen at subscription. Other Singles read
 * the token when the method is called. File downloads go to DownloadService with the Android
 * context instead of returning a stream.
 */
package app.repository

import android.content.Context
import app.data.mapper.toDomainAttribute
import app.data.mapper.toDocument
import app.core.base.domain.SessionProvider
import app.domain.repository.QuestionRepository
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import ru.valledex.lkkcomu.data.api.model.request.mapToRequest
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.question.AttributeResponse
import ru.valledex.lkkcomu.data.api.model.response.question.CrmDefaultValues
import ru.valledex.lkkcomu.data.api.model.response.question.CrmFAQResponse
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
import ru.valledex.lkkcomu.data.api.service.QuestionService
import ru.valledex.lkkcomu.domain.entity.question.CrmCategory
import ru.valledex.lkkcomu.domain.entity.question.CrmFAQItem
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.domain.entity.question.CrmProvider
import ru.valledex.lkkcomu.domain.entity.question.CrmServiceAttributes
import ru.valledex.lkkcomu.domain.entity.question.EmailService
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded
import ru.valledex.lkkcomu.domain.entity.question.FileUploadedEmailRequest
import ru.valledex.lkkcomu.domain.entity.question.RegEmailService
import ru.valledex.lkkcomu.domain.entity.question.toCrmCatalog
import ru.valledex.lkkcomu.domain.entity.question.toCrmService
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.CrmServicesHistory
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.MessageRead
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.QARedirect
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.QualityFrame
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.services.download_service.DownloadService

/**
 * Holds no mutable state of its own: the context is used only for downloads, and every request
 * gets its token from sessionProvider.
 */
class QuestionRepositoryImpl(
        private val context: Context,
        private val questionService: QuestionService,
        private val sessionProvider: SessionProvider
) : QuestionRepository {

    /**
     * A getter rather than a stored value, so each access asks sessionProvider again and a token
     * replaced after construction is used by later requests.
     */
    private val sessionToken: String
        get() = sessionProvider.token()

    /**
     * Both filters are nullable and pass to the service unchanged; CrmCategoryMapper then regroups
     * the flat service list into categories.
     */
    override fun getCrmCategories(idSystem: Long?, idProvider: Int?): Single<List<CrmCategory>> =
            questionService.getCrmServicesList(sessionToken, idSystem, idProvider)
                    .compose(BaseResponse.fetchResult())
                    .map(CrmCategoryMapper)

    /**
     * The service returns a list, but CrmServiceAttributesMapper reads only its first element.
     */
    override fun getCrmServiceAttributes(idCrmService: String): Single<CrmServiceAttributes> =
            questionService.getCrmServiceAttributes(sessionToken, idCrmService)
                    .compose(BaseResponse.fetchResult())
                    .map(CrmServiceAttributesMapper)

    override fun getCrmFaqs(idCrmService: Int): Single<List<CrmFAQItem>> = questionService.getCrmServiceFAQList(sessionToken, idCrmService)
            .compose(BaseResponse.fetchResult())
            .map(CrmFaqMapper)

    /**
     * Returns the response DTOs without mapping; sessionProvider.token() here is the same source
     * as sessionToken.
     */
    override fun getCrmDefaultValues(): Single<List<CrmDefaultValues>> = questionService.getCrmDefaultValues(sessionProvider.token())
            .compose(BaseResponse.fetchResult())

    /**
     * Deferred so vlDocs is serialized, and the token read, each time the Single is subscribed.
     * The result is the first response's result string, or empty text when the list or its result
     * is empty.
     */
    override fun sendQuestion(idCrmService: Int, idService: String, nnLs: String, serviceInfo: String, vlDocs: List<FileUploaded>): Single<String> =
            Single.defer {
                val gson = Gson()
                // Each uploaded file is turned into its request form and the list is sent as one
                // JSON array string; an empty vlDocs gives an empty array.
                val documentsJson = gson.toJson(vlDocs.map { it.mapToRequest() })
                questionService.sendQuestion(
                        sessionToken,
                        idCrmService,
                        idService,
                        nnLs,
                        serviceInfo,
                        documentsJson
                )
            }
                    .compose(BaseResponse.fetchResult())
                    .map(SendQuestionResultMapper)

    /**
     * The date strings go to the service as given; no format is checked or applied here.
     */
    override fun getCrmServiceHistory(idCrmService: Long, dateFrom: String, dateTill: String): Single<List<CrmServicesHistory>> =
            questionService.getCrmServiceHistory(
            sessionToken,
            idCrmService,
            dateFrom,
            dateTill
    ).compose(BaseResponse.fetchResult())

    override fun getCrmLsList(): Single<List<CrmLS>> =
            questionService.getCrmLSList(sessionToken)
                    .compose(BaseResponse.fetchResult())
                    .map(CrmLsMapper)

    /**
     * CrmServiceKdSystemMapper uses first(), so an empty response list makes this Single fail with
     * NoSuchElementException.
     */
    override fun getCrmServiceKdSystem(idService: String): Single<CrmGetServiceKdSystemResponse> =
            questionService.getCrmGetServiceKdSystem(sessionToken, idService)
                    .compose(BaseResponse.fetchResult())
                    .map(CrmServiceKdSystemMapper)

    /**
     * Returns nothing and starts the background download at once, passing the current token so the
     * service can authorize the request.
     */
    override fun downloadFile(docId: Long, cdDoc: Long, cdOrd: Long, fileName: String, extension: Long) {
        DownloadService.startDownload(context, sessionToken, docId, cdDoc, cdOrd, fileName, extension)
    }

    /**
     * The server's read-status records are returned unmapped.
     */
    override fun markMessagesRead(crmServicesCtrlId: Long, crmServicesCatId: Long): Single<List<MessageRead>> =
            questionService.getCrmSetMsgReaded(sessionToken, crmServicesCtrlId, crmServicesCatId)
                    .compose(BaseResponse.fetchResult())

    override fun getEmailServices(): Single<List<EmailService>> =
            questionService.getEmailLSList(sessionToken)
                    .compose(BaseResponse.fetchResult())
                    .map(EmailServiceMapper)

    /**
     * The unwrapping and mapping sit inside the defer here. An empty response makes
     * RegEmailServiceMapper return null, and RxJava 2 map turns a null into an error.
     */
    override fun sendEmailQuestion(
        idService: Long, attributes: String, vlDocs: List<FileUploadedEmailRequest>): Single<RegEmailService> =
            Single.defer {
                val gson = Gson()
                val documentsJson = gson.toJson(vlDocs.map { it.mapToRequest() })
                questionService.sendQuestionEmailRequest(
                        sessionToken,
                        idService,
                        attributes,
                        documentsJson
                )
                        .compose(BaseResponse.fetchResult())
                        .map(RegEmailServiceMapper)
            }

    /**
     * Deferred so the multipart body and the file's request body are built at subscription, not
     * when the method is called.
     */
    override fun uploadFile(cdSystem: Long, file: File): Single<FileUploaded> =
            Single.defer {
                val contentType = "multipart/form-data; charset=utf-8".toMediaType()
                // The builder holds a single form part, and part(0) pulls it back out to pass to
                // the service as the upload part. The same utf-8 multipart/form-data type is used
                // for the builder and for the file body.
                val body = MultipartBody.Builder()
                        .setType(contentType)
                val fileName = file.name
                body.addFormDataPart(
                        PARAM_DOCUMENT,
                        fileName,
                        file.asRequestBody(contentType)
                )
                questionService.uploadFile(
                        sessionToken,
                        cdSystem,
                        fileName,
                        body.build().part(0)
                ).compose(BaseResponse.fetchResult())
                        .map { FileUploaded(cdSystem, it.firstOrNull()?.id ?: 0L, fileName) }
            }

    /**
     * Skips fetchResult: any successful response completes, whatever its envelope holds, and only
     * an error from the service Single fails the Completable.
     */
    override fun deleteFile(cdSystem: Long): Completable =
            questionService.deleteFile(sessionToken, cdSystem)
                    .flatMapCompletable(DeleteFileMapper)

    override fun getQaRedirects(result: String): Single<List<QARedirect>> =
            questionService.getQARedirect(sessionToken, result)
                    .compose(BaseResponse.fetchResult())

    /**
     * Unlike uploadFile this takes no cdSystem and types both the builder and the file body as
     * MultipartBody.FORM. The mapper fails on an empty response.
     */
    override fun uploadEmailFile(file: File): Single<FileUploadedEmailRequest> =
            Single.defer {
                val body = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                val fileName = file.name
                body.addFormDataPart(
                        PARAM_DOCUMENT,
                        fileName,
                        file.asRequestBody(MultipartBody.FORM)
                )
                questionService.uploadFileEmailRequest(
                        sessionToken,
                        fileName,
                        body.build().part(0)
                ).compose(BaseResponse.fetchResult())
                        .map(FileUploadedEmailRequestMapper)


            }

    /**
     * EmailAttributesMapper joins the attribute lists of all response items into one list.
     */
    override fun getEmailAttributes(): Single<List<Attribute>> =
            questionService.getEmailRequestAttributes(sessionToken)
                    .compose(BaseResponse.fetchResult())
                    .map(EmailAttributesMapper)

    /**
     * The back URL and area ids are forwarded as given; the frames come back unmapped.
     */
    override fun getQualityControlFrames(idCrmService: Long, nmBackUrl: String, areaIdFrom: Long, areaIdTo: Long): Single<List<QualityFrame>> =
            questionService.getCrmGetQualityControlFrame(sessionToken, idCrmService, nmBackUrl, areaIdFrom, areaIdTo)
                    .compose(BaseResponse.fetchResult())

    override fun getCrmProviders(): Single<List<CrmProvider>> =
            questionService.getCrmProviderList(sessionToken)
                    .compose(BaseResponse.fetchResult())
                    .map(CrmProviderMapper)

    /**
     * Copies only the service id and account number of each item, in response order.
     */
    private object EmailServiceMapper : (List<EmailServiceResponse>) -> List<EmailService> {
        override fun invoke(servicesResp: List<EmailServiceResponse>): List<EmailService> = servicesResp.map {
            EmailService(it.idService, it.nnLS)
        }
    }

    /**
     * Only the first response item counts; the rest of the list is ignored.
     */
    private object SendQuestionResultMapper : (List<SendQuestionResponse>) -> String {
        override fun invoke(servicesResp: List<SendQuestionResponse>): String =
                servicesResp.firstOrNull()?.result.orEmpty()
    }


    /**
     * groupBy keeps categories in order of first appearance. The first response in each category
     * supplies the catalog fields, and every service in the group becomes a child. For example,
     * [A/s1, B/s2, A/s3] yields A with s1 and s3 (catalog fields from s1), then B with s2.
     */
    private object CrmCategoryMapper : (List<CrmServiceResponse>) -> List<CrmCategory> {
        override fun invoke(servicesResp: List<CrmServiceResponse>): List<CrmCategory> =
                servicesResp.groupBy(CrmServiceResponse::category)
                        .mapNotNull { (category, services) ->
                            val catalogResponse =
                                    servicesResp.firstOrNull { it.category == category }
                                            ?: return@mapNotNull null
                            return@mapNotNull catalogResponse.toCrmCatalog(
                                    services.map(CrmServiceResponse::toCrmService)
                            )
                        }
    }

    /**
     * Builds one entity from the first response only. With an empty list, kdResult becomes 0,
     * nmResult empty text, both ids null, and documents and attributes empty lists.
     */
    private object CrmServiceAttributesMapper : (List<CrmServiceAttributesResponse>) -> CrmServiceAttributes {

        private object AttributeToEntityMapper : (AttributeResponse) -> ru.valledex.lkkcomu.domain.entity.question.Attribute {

            override fun invoke(model: AttributeResponse): ru.valledex.lkkcomu.domain.entity.question.Attribute = model.toDomainAttribute()
        }

        override fun invoke(attributes: List<CrmServiceAttributesResponse>): CrmServiceAttributes {
            val firstProps = attributes.firstOrNull()
            return CrmServiceAttributes(
                    firstProps?.kdResult ?: 0,
                    firstProps?.nmResult ?: "",
                    firstProps?.idCrmProvider,
                    firstProps?.idCrmService,
                    firstProps?.documents?.map { it.toDocument() } ?: emptyList(),
                    firstProps?.attributes?.asSequence()
                            ?.sortedBy(AttributeResponse::nnOrder)
                            ?.map(AttributeToEntityMapper::invoke)
                            ?.toList().orEmpty()
            )
        }
    }

    /**
     * first() raises NoSuchElementException on an empty list; inside map this becomes an error of
     * the returned Single.
     */
    private object CrmServiceKdSystemMapper : (List<CrmGetServiceKdSystemResponse>) -> CrmGetServiceKdSystemResponse {
        override fun invoke(services: List<CrmGetServiceKdSystemResponse>): CrmGetServiceKdSystemResponse {
            return services.first()
        }
    }

    /**
     * Copies the three FAQ fields by name, one item per response in the same order.
     */
    private object CrmFaqMapper : (List<CrmFAQResponse>) -> List<CrmFAQItem> {
        override fun invoke(itemResponses: List<CrmFAQResponse>): List<CrmFAQItem> =
                itemResponses.map { response ->
                    CrmFAQItem(
                            kdFAQ = response.kdFAQ,
                            nmQuestion = response.nmQuestion,
                            nmAnswer = response.nmAnswer
                    )
                }
    }

    /**
     * Returns a mutable list of the flattened attributes; items keep their response order, inner
     * lists in sequence.
     */
    private object EmailAttributesMapper : (List<EmailAttributesResponse>) -> MutableList<Attribute> {
        override fun invoke(attributes: List<EmailAttributesResponse>): MutableList<Attribute> {
            return attributes.flatMap { it.attributes }.toMutableList()
        }
    }

    private object CrmProviderMapper : (List<CrmProviderResponse>) -> MutableList<CrmProvider> {
        override fun invoke(response: List<CrmProviderResponse>): MutableList<CrmProvider> {
            return response.map { provider ->
                CrmProvider(
                        provider.idCrmProvider,
                            provider.kdProvider,
                            provider.prLsLess,
                            provider.nmProvider
                )
            }.toMutableList()
        }
    }

    /**
     * Yields null for an empty list; this result feeds a map in sendEmailQuestion.
     */
    private object RegEmailServiceMapper : (List<SendQuestionEmailResponse>) -> RegEmailService? {
        override fun invoke(result: List<SendQuestionEmailResponse>): RegEmailService? {
            return result.toMutableList().firstOrNull()?.let {
                RegEmailService(it.kdResult, it.nmResult)
            }
        }
    }

    /**
     * Ignores its argument and always completes, so the response content never affects deleteFile.
     */
    private object DeleteFileMapper : (BaseResponse<Any?>) -> CompletableSource {
        override fun invoke(fileName: BaseResponse<Any?>) = Completable.complete()
    }

    /**
     * Both fields come from the first response item; an empty list throws and fails the upload
     * Single.
     */
    private object FileUploadedEmailRequestMapper : (List<UploadFileEmailResponse>) -> FileUploadedEmailRequest {
        override fun invoke(p1: List<UploadFileEmailResponse>): FileUploadedEmailRequest {
            return FileUploadedEmailRequest(
                vlDoc = p1.first().vlDoc,
                vlDocName = p1.first().vlDocName
            )
        }
    }

    /**
     * Copies the five account fields positionally, so the argument order must match the CrmLS
     * constructor.
     */
    private object CrmLsMapper : (List<CrmLSResponse>) -> List<CrmLS> {
        override fun invoke(response: List<CrmLSResponse>): List<CrmLS> =
                response.map {
                    CrmLS(
                            it.nnLs,
                            it.kdSystem,
                            it.kdProvider,
                            it.idService,
                            it.idCrmProvider
                    )
                }
    }

}

/**
 * Form field name of the file part in both uploadFile and uploadEmailFile.
 */
private const val PARAM_DOCUMENT = "vl_doc"
