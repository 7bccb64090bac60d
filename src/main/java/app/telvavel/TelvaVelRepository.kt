/*
 * Declares the operations offered to callers. Compared with TelvaVelDataSource, the service id and
 * report URL parameters are gone because the implementation supplies them. saveDocumentData is the
 * exception: it still takes an explicit Int idService and returns nothing.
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
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

 interface TelvaVelRepository {

	/**
	 * The list is nullable because the section may have no data or no elements.
	 */
	fun getSectionElements(): Single<List<Element>?>

	fun getReportFrame(): Single<CrmGetReportFrameResponse>

	/**
	 * Report frame for one CRM service and contact.
	 */
	fun getReportFrameForContact(crmIdService: String, crmIdContact: String): Single<CrmGetReportFrameResponse>

	fun checkLsReportDetailAvail(): Single<ChkLSReportDetailAvailResponse>

	fun getRefAndDocApplications(dtSt: String, dtEn: String): Single<List<RefAndDocApplication>>

	fun getLsLinks(saveLsReportDetails: SaveLsReportDetails): Single<List<LinksResponse>>

	fun checkReportPasp(): Single<ChkReportPaspResponse>

	fun getProviderFunctions(kdProvider: String): Single<List<GetLkProviderFunctionResponse>>

	/**
	 * Takes the full redirect URL, not the bare result value that
	 * TelvaVelDataSource.getCrmFrameRedirect receives.
	 */
	fun getCrmFrameRedirect(redirect: String): Single<CrmFrameRedirectResponse>

	fun saveDocumentData(idService: Int, idReq: Int, document: DocsData, idEntity: Long)
}
