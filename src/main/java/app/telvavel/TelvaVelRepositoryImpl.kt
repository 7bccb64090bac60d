/*
 * Adapts TelvaVelDataSource to TelvaVelRepository. It fills in the current account's idService and
 * the fixed BANK_OF_IDEAS_STATUS_URL, then moves each returned Single onto the io scheduler.
 * Section elements come from UiMetadataCache instead and are reduced with ElementsExtractor.
 * Redirect URLs are cut down to their result parameter before they reach the data source.
 */
package app.telvavel

import android.net.Uri
import app.auth.AccountRepository
import app.domain.section.UiMetadataCache
import io.reactivex.schedulers.Schedulers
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

 class TelvaVelRepositoryImpl(
		private val telvaVelDataRepo: TelvaVelDataSource,
		private val accountRepo: AccountRepository,
		private val uiMetadataCachedRepo: UiMetadataCache
) : TelvaVelRepository {

	/**
	 * Loads cached example 147 and keeps only its first data entry's elements; no subscribeOn is
	 * applied here.
	 */
	override fun getSectionElements(): Single<List<Element>?> {
		return uiMetadataCachedRepo
				.getExample(147)
				.map(ElementsExtractor)
	}

	/**
	 * accountRepo.getAccount() runs when this method is called, on the caller's thread. Only the
	 * data source call that subscribes later moves to io.
	 */
	override fun getReportFrame(): Single<CrmGetReportFrameResponse> {
		return telvaVelDataRepo
				.getReportFrame(accountRepo.getAccount().idService.toString(), BANK_OF_IDEAS_STATUS_URL)
				.subscribeOn(
						Schedulers
								.io()
				)
	}

	override fun getReportFrameForContact(crmIdService: String, crmIdContact: String): Single<CrmGetReportFrameResponse> {
		return telvaVelDataRepo.getCrmReportFrame(
				accountRepo.getAccount().idService.toString(),
				BANK_OF_IDEAS_STATUS_URL,
				crmIdService,
				crmIdContact
		)
				.subscribeOn(
						Schedulers
								.io()
				)
	}

	override fun checkLsReportDetailAvail(): Single<ChkLSReportDetailAvailResponse> {
		return telvaVelDataRepo
				.checkLsReportDetailAvail(accountRepo.getAccount().idService.toString())
				.subscribeOn(
						Schedulers
								.io()
				)
	}

	override fun getRefAndDocApplications(dtSt: String, dtEn: String): Single<List<RefAndDocApplication>> {
		return telvaVelDataRepo.getRefAndDocApplications(
				accountRepo.getAccount().idService.toString(),
				dtSt,
				dtEn
		)
				.subscribeOn(
						Schedulers
								.io()
				)
	}

	override fun getLsLinks(saveLsReportDetails: SaveLsReportDetails): Single<List<LinksResponse>> {
		return telvaVelDataRepo.getLsLinks(
				accountRepo.getAccount().idService.toString(),
				saveLsReportDetails
		)
				.subscribeOn(
						Schedulers
								.io()
				)
	}

	override fun checkReportPasp(): Single<ChkReportPaspResponse> {
		return telvaVelDataRepo
				.checkReportPasp()
				.subscribeOn(
						Schedulers
								.io()
				)
	}

	override fun getProviderFunctions(kdProvider: String): Single<List<GetLkProviderFunctionResponse>> {
		return telvaVelDataRepo
				.getProviderFunctions(kdProvider)
				.subscribeOn(
						Schedulers
								.io()
				)
	}

	override fun getCrmFrameRedirect(redirect: String): Single<CrmFrameRedirectResponse> {
		// parseRedirectResult also runs at call time on the caller's thread, before subscribeOn
		// takes effect.
		return telvaVelDataRepo
				.getCrmFrameRedirect(parseRedirectResult(redirect))
				.subscribeOn(
						Schedulers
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
		 * Serves both as the url argument for report frames and as the marker parseRedirectResult
		 * looks for.
		 */
		const val BANK_OF_IDEAS_STATUS_URL = "exampleapp://bankofideastatus.example"
	}
}
