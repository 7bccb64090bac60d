/*
 * Declares the question flows as RxJava sources that run nothing until subscribed. The CRM flow
 * goes from providers and categories to a service's attributes and FAQs, then sendQuestion. The
 * e-mail flow goes from getEmailServices and getEmailAttributes to sendEmailQuestion. Files are
 * uploaded before sending, and the results are passed in as vlDocs. Neither send takes a File
 * itself.
 */
package app.domain.repository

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

/** Questions to the company: forms (CRM and e-mail), files, history, messages. */
interface QuestionRepository {

    /**
     * Either id may be null; what the server does with null is up to the implementation.
     */
    fun getCrmCategories(idSystem: Long?, idProvider: Int?): Single<List<CrmCategory>>

    fun getCrmServiceAttributes(idCrmService: String): Single<CrmServiceAttributes>

    fun getCrmFaqs(idCrmService: Int): Single<List<CrmFAQItem>>

    fun getCrmDefaultValues(): Single<List<CrmDefaultValues>>

    /**
     * idCrmService is Int here but Long in the history, read and quality calls, so callers convert
     * between them. vlDocs are uploadFile results.
     */
    fun sendQuestion(idCrmService: Int, idService: String, nnLs: String, serviceInfo: String, vlDocs: List<FileUploaded>): Single<String>

    fun getCrmServiceHistory(idCrmService: Long, dateFrom: String, dateTill: String): Single<List<CrmServicesHistory>>

    fun getCrmLsList(): Single<List<CrmLS>>

    fun getCrmServiceKdSystem(idService: String): Single<CrmGetServiceKdSystemResponse>

    /**
     * Returns nothing, so a caller cannot wait for or observe the download.
     */
    fun downloadFile(docId: Long, cdDoc: Long, cdOrd: Long, fileName: String, extension: Long)

    fun markMessagesRead(crmServicesCtrlId: Long, crmServicesCatId: Long): Single<List<MessageRead>>

    fun getEmailServices(): Single<List<EmailService>>

    /**
     * attributes is a single String, so the caller serializes the form first. vlDocs come from
     * uploadEmailFile.
     */
    fun sendEmailQuestion(idService: Long, attributes: String, vlDocs: List<FileUploadedEmailRequest>): Single<RegEmailService>

    /**
     * cdSystem is the same key deleteFile takes to remove the file again.
     */
    fun uploadFile(cdSystem: Long, file: File): Single<FileUploaded>

    /**
     * Completable: success carries no value, only completion or an error.
     */
    fun deleteFile(cdSystem: Long): Completable

    fun getQaRedirects(result: String): Single<List<QARedirect>>

    /**
     * E-mail uploads have their own result type, the one sendEmailQuestion expects.
     */
    fun uploadEmailFile(file: File): Single<FileUploadedEmailRequest>

    fun getEmailAttributes(): Single<List<Attribute>>

    /**
     * Takes two area ids, a from and a to, and a back URL, and gives a list of frames.
     */
    fun getQualityControlFrames(idCrmService: Long, nmBackUrl: String, areaIdFrom: Long, areaIdTo: Long): Single<List<QualityFrame>>

    fun getCrmProviders(): Single<List<CrmProvider>>
}
