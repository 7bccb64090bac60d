/*
 * Exposes the TelvaVelApi report and report-frame endpoints through TelvaVelDataSource, and hands
 * document files to DownloadService. Each network call passes sessionProvider.session as its first
 * argument and is composed with BaseResponse.fetchResult, which yields a list. Most calls keep
 * only the first element of that list. The session is read when a method is called, but nothing is
 * sent until the returned Single is subscribed.
 */
package app.repository

import android.content.Context
import app.core.base.domain.SessionProvider
import app.telvavel.TelvaVelDataSource
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.ChkLSReportDetailAvailResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.ChkReportPaspResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmFrameRedirectResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmGetReportFrameResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.GetLkProviderFunctionResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.LinksResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.toRefAndDocApplication
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.service.TelvaVelApi
import ru.valledex.lkkcomu.domain.entity.ballance_details.DocsData
import ru.valledex.lkkcomu.domain.entity.ballance_details.RefAndDocApplication
import ru.valledex.lkkcomu.domain.entity.telvaVel.SaveLsReportDetails
import ru.valledex.lkkcomu.services.download_service.DownloadService

/**
 * context is used only by saveDocumentData, to start the download.
 */
class TelvaVelReportRepository(
    val sessionProvider: SessionProvider,
    val telvaVelApi: TelvaVelApi,
    val context: Context
) :
    TelvaVelDataSource {
    /**
     * If the list is empty, first() throws inside map, so the Single fails instead of emitting.
     * The same holds for every method below that calls first().
     */
    override fun checkReportPasp(): Single<ChkReportPaspResponse> =
        telvaVelApi.getChkReportPasp(sessionProvider.session)
            .compose(BaseResponse.fetchResult())
            .map { it.first() }

    /**
     * Unlike its neighbours, this returns the whole list for kdProvider, with no first-element
     * step.
     */
    override fun getProviderFunctions(kdProvider: String): Single<List<GetLkProviderFunctionResponse>> =
        telvaVelApi.getLkProviderFunction(sessionProvider.session, kdProvider)
            .compose(BaseResponse.fetchResult())

    /**
     * Runs right away rather than as a Single: it only builds arguments and starts
     * DownloadService.
     */
    override fun saveDocumentData(
        idService: Int,
        fileIndex: Int,
        document: DocsData,
        fileSize: Long
    ) {
        // A missing idDoc or idFile falls back to 0 rather than stopping the download.
        val idDoc = document.idDoc?.toLong() ?: 0L
        // fileIndex must lie within docFiles, otherwise get throws IndexOutOfBoundsException; for
        // example, index 2 on a two-file list throws. A null docFiles gives a null file, so idFile
        // becomes 0.
        val file = document.docFiles?.get(fileIndex)
        val idFile = file?.idFile?.toLong() ?: 0L
        val mesage = file?.nmMessage

        DownloadService.startDownload(
            context,
            sessionProvider.session,
            idService.toLong(),
            idDoc,
            idFile,
            mesage ?: "",
            fileSize
        )
    }

    override fun getCrmFrameRedirect(result: String): Single<CrmFrameRedirectResponse> =
        telvaVelApi.getCrmFrameRedirect(sessionProvider.session, result)
            .compose(BaseResponse.fetchResult())
            .map { it.first() }


    override fun getCrmReportFrame(
        idService: String,
        nmBackUrl: String,
        crmIdService: String,
        crmIdContact: String
    ): Single<CrmGetReportFrameResponse> =
        telvaVelApi.getCrmGetReportFrameEdit(
            sessionProvider.session,
            idService,
            nmBackUrl,
            crmIdService,
            crmIdContact
        )
            .compose(BaseResponse.fetchResult())
            .map { it.first() }

    override fun checkLsReportDetailAvail(idService: String): Single<ChkLSReportDetailAvailResponse> =
        telvaVelApi.getChkLSReportDetailAvail(sessionProvider.session, idService)
            .compose(BaseResponse.fetchResult())
            .map { it.first() }

    override fun getReportFrame(idService: String, nmBackUrl: String): Single<CrmGetReportFrameResponse> =
        telvaVelApi.getCrmGetReportFrame(sessionProvider.session, idService, nmBackUrl)
            .compose(BaseResponse.fetchResult())
            .map { it.first() }

    /**
     * Despite the getter name, this calls saveLsReportDetails with every field of
     * saveLsReportDetails in this fixed order, then returns the links of the first result.
     */
    override fun getLsLinks(idService: String, saveLsReportDetails: SaveLsReportDetails): Single<List<LinksResponse>> =
        telvaVelApi.saveLsReportDetails(
            sessionProvider.session,
            idService,
            saveLsReportDetails.dateStart,
            saveLsReportDetails.dateEnd,
            saveLsReportDetails.privilegesLgt,
            saveLsReportDetails.informationSche,
            saveLsReportDetails.controlPok,
            saveLsReportDetails.printingBlank,
            saveLsReportDetails.paymentsPay,
            saveLsReportDetails.accrualsDetail,
            saveLsReportDetails.typeForm
        )
            .compose(BaseResponse.fetchResult())
            .map { it.first().links }

    override fun getRefAndDocApplications(
        idService: String,
        dtSt: String,
        dtEn: String
    ): Single<List<RefAndDocApplication>> = telvaVelApi.getGetLSReportHist(
        sessionProvider.session,
        idService,
        dtSt,
        dtEn
    ).compose(BaseResponse.fetchResult())
        // a missing service list maps to an empty list
        .map { response ->
            response.first().vlServiceList?.map {
                // Entries are converted one by one, so the result keeps the server's order and
                // count.
                it.toRefAndDocApplication()
            } ?: emptyList()
        }
}
