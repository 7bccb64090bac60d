/*
 * Declares the data operations for the Dordatix contracts flow: file upload, delete and send,
 * document attachment, message and application lists, temporary registration lookup and section
 * text from cached UI metadata. Every method except sendDocument returns a Single, so callers
 * subscribe to start the work.
 */
package app.dordatix.data

import io.reactivex.Single

import java.io.File

import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetClearFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetCrmAcceptDocResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetCrmRegPowerSupplyTempLsResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetDelFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.PowerSupplyInfoVisibilityResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.SendFilePowerResponse
import ru.valledex.lkkcomu.domain.entity.catalog.Provider
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.AddedFile
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixApplication
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixDocument
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.MessageRead
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

interface DordatixRepository {
    fun uploadFile(idService: Long, file: File): Single<AddedFile>
    fun getProviders(): Single<List<Provider>>
    fun deleteFile(fileId: String): Single<GetDelFilePowerResponse>
    /**
     * Returns nothing, so the caller gets no completion or error signal from this call.
     */
    fun sendDocument(idService: Long, document: DordatixDocument, nnHousLs: Long)
    fun getMessages(idService: Long, nnHousLs: Long): Single<List<MessageRead>>
    /**
     * Start and end of the range are passed as strings; this interface sets no format for them.
     */
    fun getApplications(dtSt: String, dtEn: String): Single<List<DordatixApplication>>
    fun getRegPowerSupplyTemp(nnHousLs: Long, nnLs: String): Single<GetCrmRegPowerSupplyTempLsResponse>
    fun getClearFile(id: Long): Single<GetClearFilePowerResponse>
    fun getInfoVisibility(): Single<PowerSupplyInfoVisibilityResponse>
    fun sendFile(hsLs: Long): Single<SendFilePowerResponse>
    fun getAcceptDoc(id: Long): Single<GetCrmAcceptDocResponse>
    /**
     * Looks up display text for an element code; getElements exposes the same element list.
     */
    fun getTitle(kdElement: Int): Single<String>
    fun getElements(): Single<List<Element>>
}
