/*
 * Declares the operations for asking questions and following them up: catalog lookups (categories,
 * providers, FAQs, defaults, services and their attributes), file uploads, sending or cancelling a
 * question, and reading messages and redirects. Every method except downloadFile returns an RxJava
 * Single or Completable. The shown implementation forwards each method to QuestionRepository.
 */
package app.question.crm

import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import ru.valledex.lkkcomu.data.api.model.response.question.CrmDefaultValues
import ru.valledex.lkkcomu.data.api.model.response.question.CrmGetServiceKdSystemResponse
import ru.valledex.lkkcomu.domain.entity.question.CrmCategory
import ru.valledex.lkkcomu.domain.entity.question.CrmFAQItem
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.domain.entity.question.CrmProvider
import ru.valledex.lkkcomu.domain.entity.question.CrmServiceAttributes
import ru.valledex.lkkcomu.domain.entity.question.EmailService
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded
import ru.valledex.lkkcomu.domain.entity.question.FileUploadedEmailRequest
import ru.valledex.lkkcomu.domain.entity.question.RegEmailService
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.CrmServicesHistory
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.MessageRead
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.QARedirect
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.QualityFrame
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

interface QuestionApi {

    fun getQualityFrames(idTpApp: Long, nmBackUrl: String, idLs: Long, idUser: Long): Single<List<QualityFrame>>

    fun getServicesHistory(idUser: Long, dateFrom: String, dateTill: String): Single<List<CrmServicesHistory>>

    fun getCategories(idProvider: Long?, level: Int?): Single<List<CrmCategory>>

    fun getLsList(): Single<List<CrmLS>>

    fun getProviders(): Single<List<CrmProvider>>

    fun getFaqItems(kdCategory: Int): Single<List<CrmFAQItem>>

    fun getDefaultValues(): Single<List<CrmDefaultValues>>

    fun getServiceKdSystem(idService: String): Single<CrmGetServiceKdSystemResponse>

    fun getEmailServices(): Single<List<EmailService>>

    fun getServiceAttributes(idCrmService: String): Single<CrmServiceAttributes>

    /**
     * The FileUploaded values returned here are what sendQuestion expects in vlDocs, so files are
     * uploaded before the question is sent.
     */
    fun uploadFile(idUser: Long, file: File): Single<FileUploaded>

    /**
     * In the same way, registerEmailService takes the FileUploadedEmailRequest values that this
     * returns.
     */
    fun uploadEmailFile(file: File): Single<FileUploadedEmailRequest>

    /**
     * idUser is an Int here, unlike the Long user ids used by the other methods.
     */
    fun sendQuestion(idUser: Int, idService: String, nnLs: String, serviceInfo: String,
                     vlDocs: List<FileUploaded>): Single<String>

    /**
     * attributes is passed as a single String rather than as a list of Attribute.
     */
    fun registerEmailService(serviceId: Long, attributes: String, vlDocs: List<FileUploadedEmailRequest>): Single<RegEmailService>

    fun cancelQuestion(idInspection: Long): Completable

    fun getMessages(idUser: Long, serviceId: Long): Single<List<MessageRead>>

    fun getRedirects(result: String): Single<List<QARedirect>>

    /**
     * Declared with no return value, so the caller gets no reactive result for the download.
     */
    fun downloadFile(idUser: Long, serviceId: Long, idMessage: Long, fileName: String, idDocument: Long)

    fun getAttributes(): Single<List<Attribute>>
}
