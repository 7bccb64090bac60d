package app.telvavel

import android.net.Uri
import app.auth.AccountRepository
import app.domain.section.UiMetadataCache
import io.reactivex.schedulers.Schedulers as a_2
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
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

 class TelvaVelRepositoryImpl(
		private val telvaVelDataRepo: TelvaVelDataSource,
		private val accountRepo: AccountRepository,
		private val uiMetadataCachedRepo: UiMetadataCache
) : TelvaVelRepository {

	/**
	 * Only the first data entry's elements are used.
	 */
	override fun getSectionElements(): u<List<Element>?> {
		return uiMetadataCachedRepo
				.getExample(147)
				.map(ElementsExtractor)
	}

	/**
	 * BANK_OF_IDEAS_STATUS_URL is sent with the request and is also what parseRedirectResult later
	 * matches on.
	 */
	override fun getReportFrame(): u<CrmGetReportFrameResponse> {
		return telvaVelDataRepo
				.getReportFrame(accountRepo.getAccount().idService.toString(), BANK_OF_IDEAS_STATUS_URL)
				.subscribeOn(
						a_2
								.io()
				)
	}

	override fun getReportFrameForContact(crmIdService: String, crmIdContact: String): u<CrmGetReportFrameResponse> {
		return telvaVelDataRepo.getCrmReportFrame(
				accountRepo.getAccount().idService.toString(),
				BANK_OF_IDEAS_STATUS_URL,
				crmIdService,
				crmIdContact
		)
				.subscribeOn(
						a_2
								.io()
				)
	}

	override fun checkLsReportDetailAvail(): u<ChkLSReportDetailAvailResponse> {
		return telvaVelDataRepo
				.checkLsReportDetailAvail(accountRepo.getAccount().idService.toString())
				.subscribeOn(
						a_2
								.io()
				)
	}

	override fun getRefAndDocApplications(dtSt: String, dtEn: String): u<List<RefAndDocApplication>> {
		return telvaVelDataRepo.getRefAndDocApplications(
				accountRepo.getAccount().idService.toString(),
				dtSt,
				dtEn
		)
				.subscribeOn(
						a_2
								.io()
				)
	}

	override fun getLsLinks(saveLsReportDetails: SaveLsReportDetails): u<List<LinksResponse>> {
		return telvaVelDataRepo.getLsLinks(
				accountRepo.getAccount().idService.toString(),
				saveLsReportDetails
		)
				.subscribeOn(
						a_2
								.io()
				)
	}

	override fun checkReportPasp(): u<ChkReportPaspResponse> {
		return telvaVelDataRepo
				.checkReportPasp()
				.subscribeOn(
						a_2
								.io()
				)
	}

	override fun getProviderFunctions(kdProvider: String): u<List<GetLkProviderFunctionResponse>> {
		return telvaVelDataRepo
				.getProviderFunctions(kdProvider)
				.subscribeOn(
						a_2
								.io()
				)
	}

	override fun getCrmFrameRedirect(redirect: String): u<CrmFrameRedirectResponse> {
		return telvaVelDataRepo
				.getCrmFrameRedirect(parseRedirectResult(redirect))
				.subscribeOn(
						a_2
								.io()
				)
	}

	/**
	 * Unlike the other methods, this passes straight through with no .subscribeOn(...) step. It uses the
	 * caller's idService, not the account's.
	 */
	override fun saveDocumentData(idService: Int, idReq: Int, document: DocsData, idEntity: Long) {
		telvaVelDataRepo.saveDocumentData(idService, idReq, document, idEntity);
	}

	/**
	 * Gives the result query parameter only for URLs containing BANK_OF_IDEAS_STATUS_URL. Any
	 * other URL, or a missing parameter, yields an empty string, never null.
	 */
	fun parseRedirectResult(redirectUrl: String): String {
		return if (redirectUrl
						.contains(
								BANK_OF_IDEAS_STATUS_URL
						)
		) {
			Uri
					.parse(
							redirectUrl
					)
					.getQueryParameter(
							"result"
					) ?: ""
		} else ""
	}

	companion object {
		/**
		 * It must stay identical to the URL passed to getReportFrame and getCrmReportFrame, or
		 * redirects stop matching.
		 */
		const val BANK_OF_IDEAS_STATUS_URL = "exampleapp://bankofideastatus.example"
	}
}
