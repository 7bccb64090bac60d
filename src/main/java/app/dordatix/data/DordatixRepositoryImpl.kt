/*
 * Forwards Dordatix calls to DordatixApi, moving most of them onto the RxJava IO scheduler, and
 * serves titles and element lists from the UI metadata cache. Both cache-backed methods read
 * section 148, take its first data entry and work with that entry's elements. The repository keeps
 * no state of its own beyond the two injected sources.
 */
package app.dordatix.data

import app.domain.section.UiMetadataCache
import app.dordatix.contracts.DordatixApi

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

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

class DordatixRepositoryImpl(
    private val uiMetadataCachedRepo: UiMetadataCache,
    private val contractsDordatixDataRepo: DordatixApi,
) : DordatixRepository {
    /**
     * subscribeOn(Schedulers.io()) makes the subscription, and any blocking work done on
     * subscribe, run on an IO thread rather than the caller's; the other Single-returning Api
     * calls here follow the same pattern except getMessages.
     */
    override fun uploadFile(idService: Long, file: File): Single<AddedFile> =
        contractsDordatixDataRepo.uploadFile(idService, file).subscribeOn(Schedulers.io())

    override fun getProviders(): Single<List<Provider>> =
        contractsDordatixDataRepo.getProviders().subscribeOn(Schedulers.io())

    override fun deleteFile(fileId: String): Single<GetDelFilePowerResponse> =
        contractsDordatixDataRepo.getDeleteFile(fileId).subscribeOn(Schedulers.io())

    override fun sendDocument(
        idService: Long,
        document: DordatixDocument,
        nnHousLs: Long
    ) {
        // The Api call gets the same three arguments in the same order; this method adds no
        // scheduler and returns nothing.
        contractsDordatixDataRepo.attachDocument(
            idService,
            document,
            nnHousLs
        )
    }

    /**
     * No subscribeOn here, so the thread that does the work depends on the Api's own Single and on
     * the caller.
     */
    override fun getMessages(
        idService: Long,
        nnHousLs: Long
    ): Single<List<MessageRead>> =
        contractsDordatixDataRepo.getMessages(idService, nnHousLs)

    override fun getApplications(
        dtSt: String,
        dtEn: String,
    ): Single<List<DordatixApplication>> =
        contractsDordatixDataRepo.getApplications(dtSt, dtEn).subscribeOn(Schedulers.io())

    override fun getRegPowerSupplyTemp(
        nnHousLs: Long,
        nnLs: String,
    ): Single<GetCrmRegPowerSupplyTempLsResponse> =
        contractsDordatixDataRepo.getTempLsRegistration(nnHousLs, nnLs).subscribeOn(Schedulers.io())

    override fun getClearFile(idService: Long): Single<GetClearFilePowerResponse> =
        contractsDordatixDataRepo.getClearFile(idService).subscribeOn(Schedulers.io())

    override fun getInfoVisibility(): Single<PowerSupplyInfoVisibilityResponse> =
        contractsDordatixDataRepo.getVisibilityInfo().subscribeOn(Schedulers.io())

    override fun sendFile(hsLs: Long): Single<SendFilePowerResponse> =
        contractsDordatixDataRepo.sendFile(hsLs).subscribeOn(Schedulers.io())

    override fun getAcceptDoc(idService: Long): Single<GetCrmAcceptDocResponse> =
        contractsDordatixDataRepo.getAcceptedDocument(idService).subscribeOn(Schedulers.io())

    /**
     * Walks the first data entry, then the first element whose kdElement matches, then its first
     * content item's vlContent. For kdElement 5 with elements coded 3 and 5, the element coded 5
     * is picked; a missing data list, no match or empty content makes the lambda yield null.
     */
    override fun getTitle(kdElement: Int): Single<String> =
        uiMetadataCachedRepo.getExample(148).map { sectionElement ->
            sectionElement.data
                ?.firstOrNull()
                ?.elements
                .orEmpty()
                .firstOrNull { it.kdElement == kdElement }
                ?.content
                ?.firstOrNull()
                ?.vlContent
        }

    /**
     * Yields the first data entry's elements as is; without data the lambda yields null rather
     * than an empty list, unlike getTitle, which uses orEmpty.
     */
    override fun getElements(): Single<List<Element>> =
        uiMetadataCachedRepo.getExample(148).map { sectionElement ->
            sectionElement.data?.firstOrNull()?.elements
        }

    private companion object
}
