/*
 * Implements QuestionApi by forwarding each call to QuestionRepository with the same arguments.
 * Only the two upload methods add subscribeOn(Schedulers.io()), so their repository work starts on
 * the IO scheduler. Every other call runs on whatever scheduler the caller chooses. The expression
 * bodies take their return types from the repository methods.
 */
package app.question.crm

import app.domain.repository.QuestionRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded
import ru.valledex.lkkcomu.domain.entity.question.FileUploadedEmailRequest
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

class QuestionApiImpl(private val questionRepository: QuestionRepository) : QuestionApi {

    override fun getQualityFrames(idTpApp: Long, nmBackUrl: String, idLs: Long, idUser: Long) =
            questionRepository.getQualityControlFrames(idTpApp, nmBackUrl, idLs, idUser)

    override fun getServicesHistory(idUser: Long, dateFrom: String, dateTill: String) =
            questionRepository.getCrmServiceHistory(idUser, dateFrom, dateTill)

    override fun getCategories(idProvider: Long?, level: Int?) = questionRepository.getCrmCategories(idProvider, level)

    override fun getLsList() = questionRepository.getCrmLsList()

    override fun getProviders() = questionRepository.getCrmProviders()

    override fun getFaqItems(kdCategory: Int) = questionRepository.getCrmFaqs(kdCategory)

    override fun getDefaultValues() = questionRepository.getCrmDefaultValues()

    override fun getServiceKdSystem(idService: String) = questionRepository.getCrmServiceKdSystem(idService)

    override fun getEmailServices() = questionRepository.getEmailServices()

    override fun getServiceAttributes(idCrmService: String) = questionRepository.getCrmServiceAttributes(idCrmService)

    /**
     * Removing subscribeOn would leave the upload's thread to the repository or the caller.
     */
    override fun uploadFile(idUser: Long, file: File) = questionRepository.uploadFile(idUser, file)
            .subscribeOn(Schedulers.io())

    override fun uploadEmailFile(file: File) = questionRepository.uploadEmailFile(file)
            .subscribeOn(Schedulers.io())

    override fun sendQuestion(idUser: Int, idService: String, nnLs: String,
                              serviceInfo: String,
                              vlDocs: List<FileUploaded>) =
            questionRepository.sendQuestion(idUser, idService,
                    nnLs, serviceInfo, vlDocs)

    override fun registerEmailService(serviceId: Long, attributes: String,
                                      vlDocs: List<FileUploadedEmailRequest>) = questionRepository.sendEmailQuestion(serviceId,
            attributes, vlDocs)

    /**
     * Cancelling a question calls the repository's deleteFile with the inspection id.
     */
    override fun cancelQuestion(idInspection: Long) = questionRepository.deleteFile(idInspection)

    /**
     * Fetching messages goes through the repository's markMessagesRead.
     */
    override fun getMessages(idUser: Long, serviceId: Long) = questionRepository.markMessagesRead(idUser, serviceId)

    override fun getRedirects(result: String) = questionRepository.getQaRedirects(result)

    /**
     * Passes on the repository's return value, which the interface declares as Unit.
     */
    override fun downloadFile(idUser: Long, serviceId: Long, idMessage: Long, fileName: String, idDocument: Long) =
            questionRepository.downloadFile(idUser, serviceId, idMessage, fileName, idDocument)

    /**
     * Returns the repository's e-mail attributes; CRM service attributes come from
     * getServiceAttributes instead.
     */
    override fun getAttributes(): Single<List<Attribute>> {
        return questionRepository.getEmailAttributes()
    }
}
