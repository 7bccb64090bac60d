package app.telvavel

import io.reactivex.Single as u
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.ChkLSReportDetailAvailResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.ChkReportPaspResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmFrameRedirectResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmGetReportFrameResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.GetLkProviderFunctionResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.LinksResponse
import ru.valledex.lkkcomu.domain.entity.ballance_details.DocsData
import ru.valledex.lkkcomu.domain.entity.ballance_details.RefAndDocApplication
import ru.valledex.lkkcomu.domain.entity.telvaVel.SaveLsReportDetails

 /**
  * idService arrives as a string, converted from the account's numeric id by the repository.
  * saveDocumentData is the exception: it takes Int ids straight from the caller.
  */
 interface TelvaVelDataSource {
	fun checkLsReportDetailAvail(idService: String): u<ChkLSReportDetailAvailResponse>

	/**
	 * url is the status URL the repository passes in.
	 */
	fun getReportFrame(idService: String, url: String): u<CrmGetReportFrameResponse>

	fun getCrmReportFrame(idService: String, url: String, crmIdService: String, crmIdContact: String): u<CrmGetReportFrameResponse>

	fun getRefAndDocApplications(idService: String, dtSt: String, dtEn: String): u<List<RefAndDocApplication>>

	fun getLsLinks(idService: String, saveLsReportDetails: SaveLsReportDetails): u<List<LinksResponse>>

	fun checkReportPasp(): u<ChkReportPaspResponse>

	fun getProviderFunctions(kdProvider: String): u<List<GetLkProviderFunctionResponse>>

	/**
	 * result is the extracted result query parameter, possibly empty, not the full redirect URL.
	 */
	fun getCrmFrameRedirect(result: String): u<CrmFrameRedirectResponse>

	fun saveDocumentData(idService: Int, idReq: Int, docsData: DocsData, idEntity: Long)
}
