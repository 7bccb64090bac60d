/*
 * Implements the power-supply contract calls. Each method sends the current session with the
 * server query and unpacks the reply with BaseResponse.fetchResult. Lists are returned whole,
 * while single-object answers take the first row through firstRow. getVisibilityInfo sends the API
 * version instead of a session. Uploads are sent as multipart. attachDocument starts a download
 * through DownloadService rather than returning a Single.
 */
package app.dordatix.contracts

import android.content.Context
import app.core.base.domain.SessionProvider
import app.di.ApiVersionProvider
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetClearFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetCrmAcceptDocResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetCrmRegPowerSupplyTempLsResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetDelFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.PowerSupplyInfoVisibilityResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.SendFilePowerResponse
import ru.valledex.lkkcomu.data.api.service.ContractsDordatixApi
import ru.valledex.lkkcomu.domain.entity.catalog.Provider
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.AddedFile
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixApplication
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixDocument
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.MessageRead
import ru.valledex.lkkcomu.services.download_service.DownloadService

/**
 * [DordatixApi] over the server's power-supply queries; each single-row reply gives its first row.
 */
class DordatixApiImpl(
    private val api: ContractsDordatixApi,
    private val sessionProvider: SessionProvider,
    private val apiVersionProvider: ApiVersionProvider,
    private val context: Context
) : DordatixApi {

    /**
     * A getter, not a stored value, so every call reads the session current at that moment.
     */
    private val session: String get() = sessionProvider.getSessionId()

    /**
     * Keeps only the code and name of each provider row.
     */
    override fun getProviders(): Single<List<Provider>> =
        api.getProviderList(session).compose(BaseResponse.fetchResult())
            .map { list -> list.map { Provider(it.kdProvider, it.nmProvider) } }

    /**
     * Like the other single-row calls, an empty reply becomes an error through firstRow.
     */
    override fun sendFile(messageId: Long): Single<SendFilePowerResponse> =
        api.getSendFilePower(session, messageId).firstRow()

    /**
     * The argument order differs from the other calls: the file id comes before the session.
     */
    override fun getClearFile(fileId: Long): Single<GetClearFilePowerResponse> =
        api.getClearFilePower(fileId, session).firstRow()

    /**
     * Registers the temporary account tempLs for the utility kdUtility and gives the first row of
     * the reply.
     */
    override fun getTempLsRegistration(tempLs: Long, kdUtility: String): Single<GetCrmRegPowerSupplyTempLsResponse> =
        api.getCrmRegPowerSupplyTempLs(session, tempLs, kdUtility).firstRow()

    /**
     * The range bounds are passed through as strings, unchanged.
     */
    override fun getApplications(tempLsFrom: String, tempLsTo: String): Single<List<DordatixApplication>> =
        api.getCrmGetPowerSupplyContractHist(session, tempLsFrom, tempLsTo).compose(BaseResponse.fetchResult())

    /**
     * Marks the messages of the application tempLs with kdNews as read and returns the rows the
     * server gives back.
     */
    override fun getMessages(tempLs: Long, kdNews: Long): Single<List<MessageRead>> =
        api.getCrmSetMsgReaded(session, tempLs, kdNews).compose(BaseResponse.fetchResult())

    /**
     * Sends the file under the form field vl_doc as application/octet-stream.
     */
    override fun uploadFile(kdNews: Long, file: File): Single<AddedFile> {
        // asRequestBody streams the file from disk when the request is written, so the file must
        // still exist then.
        val part = MultipartBody.Part.createFormData(
            "vl_doc", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        // A null id becomes an empty string, and a null server name falls back to the local file's
        // name.
        return api.uploadFile(session, kdNews, part).firstRow()
            .map { AddedFile(it.id.orEmpty(), it.vlDocName ?: file.name) }
    }

    /**
     * Deletes by kdAtt, a string key.
     */
    override fun getDeleteFile(kdAtt: String): Single<GetDelFilePowerResponse> =
        api.getDelFilePower(session, kdAtt).firstRow()

    /**
     * Gives the first row of the accept-document reply for kdNews.
     */
    override fun getAcceptedDocument(kdNews: Long): Single<GetCrmAcceptDocResponse> =
        api.getCrmAcceptDoc(session, kdNews).firstRow()

    /**
     * This is the one call that sends no session.
     */
    override fun getVisibilityInfo(): Single<PowerSupplyInfoVisibilityResponse> =
        api.getPowerSupplyInfoVisibility(apiVersionProvider.getApiVersion()).firstRow()

    /**
     * Downloads the document's file (the application's [messageId], the document and its first file) and offers to
     * open it, as the references' documents are; [queueId] goes to the download as its provider code.
     */
    override fun attachDocument(messageId: Long, document: DordatixDocument, queueId: Long) {
        // A document without files does nothing.
        val file = document.docFiles?.firstOrNull() ?: return
        // A null document or file id is sent as 0, and a null name as an empty string.
        DownloadService.startDownload(context, session, messageId, document.idDoc ?: 0, file.idFile ?: 0, file.nmFile.orEmpty(), queueId)
    }

    /**
     * first() throws on an empty list. Inside map, RxJava turns that into an error of the returned
     * Single.
     */
    private fun <T : Any> Single<BaseResponse<List<T>>>.firstRow(): Single<T> =
        compose(BaseResponse.fetchResult()).map { it.first() }
}
