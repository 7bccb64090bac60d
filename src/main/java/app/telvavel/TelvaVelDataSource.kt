/*
 * Declares the lower-level calls behind TelvaVelRepository. Five of them take the service id as a
 * String, and TelvaVelRepositoryImpl fills that in from AccountRepository. Every call except
 * saveDocumentData returns an RxJava Single. saveDocumentData returns nothing, so callers get no
 * completion or error signal from it.
 */
package app.telvavel

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.ChkLSReportDetailAvailResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.ChkReportPaspResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmFrameRedirectResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmGetReportFrameResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.GetLkProviderFunctionResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.LinksResponse
import ru.valledex.lkkcomu.domain.entity.ballance_details.DocsData
import ru.valledex.lkkcomu.domain.entity.ballance_details.RefAndDocApplication
import ru.valledex.lkkcomu.domain.entity.telvaVel.SaveLsReportDetails

 interface TelvaVelDataSource {
	fun checkLsReportDetailAvail(idService: String): Single<ChkLSReportDetailAvailResponse>

	fun getReportFrame(idService: String, url: String): Single<CrmGetReportFrameResponse>

	/**
	 * Same as getReportFrame, plus the CRM service and contact ids. The repository passes
	 * BANK_OF_IDEAS_STATUS_URL as url.
	 */
	fun getCrmReportFrame(idService: String, url: String, crmIdService: String, crmIdContact: String): Single<CrmGetReportFrameResponse>

	fun getRefAndDocApplications(idService: String, dtSt: String, dtEn: String): Single<List<RefAndDocApplication>>

	fun getLsLinks(idService: String, saveLsReportDetails: SaveLsReportDetails): Single<List<LinksResponse>>

	fun checkReportPasp(): Single<ChkReportPaspResponse>

	fun getProviderFunctions(kdProvider: String): Single<List<GetLkProviderFunctionResponse>>

	/**
	 * Receives the result query parameter taken out by TelvaVelRepositoryImpl.parseRedirectResult,
	 * or an empty string when the redirect did not match.
	 */
	fun getCrmFrameRedirect(result: String): Single<CrmFrameRedirectResponse>

	fun saveDocumentData(idService: Int, idReq: Int, docsData: DocsData, idEntity: Long)
}
