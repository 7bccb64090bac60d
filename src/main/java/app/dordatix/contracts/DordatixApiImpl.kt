package app.dordatix.contracts

import app.core.base.domain.SessionProvider
import app.di.ApiVersionProvider
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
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
import timber.log.Timber

/**
 * [DordatixApi] over the server's power-supply queries; each single-row reply gives its first row.
 */
class DordatixApiImpl(
    private val api: ContractsDordatixApi,
    private val sessionProvider: SessionProvider,
    private val apiVersionProvider: ApiVersionProvider
) : DordatixApi {

    private val session: String get() = sessionProvider.getSessionId()

    override fun getProviders(): Single<List<Provider>> =
        api.getProviderList(session).compose(BaseResponse.fetchResult())
            .map { list -> list.map { Provider(it.kdProvider, it.nmProvider) } }

    override fun sendFile(messageId: Long): Single<SendFilePowerResponse> =
        api.getSendFilePower(session, messageId).firstRow()

    override fun getClearFile(fileId: Long): Single<GetClearFilePowerResponse> =
        api.getClearFilePower(fileId, session).firstRow()

    override fun getTempLsRegistration(tempLs: Long, kdUtility: String): Single<GetCrmRegPowerSupplyTempLsResponse> =
        api.getCrmRegPowerSupplyTempLs(session, tempLs, kdUtility).firstRow()

    override fun getApplications(tempLsFrom: String, tempLsTo: String): Single<List<DordatixApplication>> =
        api.getCrmGetPowerSupplyContractHist(session, tempLsFrom, tempLsTo).compose(BaseResponse.fetchResult())

    override fun getMessages(tempLs: Long, kdNews: Long): Single<List<MessageRead>> =
        api.getCrmSetMsgReaded(session, tempLs, kdNews).compose(BaseResponse.fetchResult())

    override fun uploadFile(kdNews: Long, file: File): Single<AddedFile> {
        val part = MultipartBody.Part.createFormData(
            "vl_doc", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        return api.uploadFile(session, kdNews, part).firstRow()
            .map { AddedFile(it.id.orEmpty(), it.vlDocName ?: file.name) }
    }

    override fun getDeleteFile(kdAtt: String): Single<GetDelFilePowerResponse> =
        api.getDelFilePower(session, kdAtt).firstRow()

    override fun getAcceptedDocument(kdNews: Long): Single<GetCrmAcceptDocResponse> =
        api.getCrmAcceptDoc(session, kdNews).firstRow()

    override fun getVisibilityInfo(): Single<PowerSupplyInfoVisibilityResponse> =
        api.getPowerSupplyInfoVisibility(apiVersionProvider.getApiVersion()).firstRow()

    /** Accepts the document on the server; the caller keeps no result, so failures are only logged. */
    override fun attachDocument(messageId: Long, document: DordatixDocument, queueId: Long) {
        val idDoc = document.idDoc ?: return
        api.getCrmAcceptDoc(session, idDoc).firstRow()
            .subscribeOn(Schedulers.io())
            .subscribe({}, Timber::e)
    }

    private fun <T : Any> Single<BaseResponse<List<T>>>.firstRow(): Single<T> =
        compose(BaseResponse.fetchResult()).map { it.first() }
}
