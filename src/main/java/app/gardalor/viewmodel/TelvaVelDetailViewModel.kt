/*
 * View model for a detail screen. It fetches a report frame for a service and contact and opens
 * its link. It also exposes a messages list and an applications state batch, and forwards document
 * saves to the repository. loadReport fetches on the IO scheduler, switches to the main scheduler,
 * and opens nmLink with the application context before the value reaches reportLiveData.
 */
package app.gardalor.viewmodel

import android.app.Application
import app.account.view.AccountView
import app.telvavel.TelvaVelRepository
import app.ui.base.BaseAndroidViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import app.navigation.util.UrlOpener
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmGetReportFrameResponse
import ru.valledex.lkkcomu.domain.entity.ballance_details.DocsData
import ru.valledex.lkkcomu.domain.entity.ballance_details.RefAndDocApplication
import ru.valledex.lkkcomu.domain.entity.ballance_details.VlMessagesData

class TelvaVelDetailViewModel(
    private val telvaVelDataInteractor: TelvaVelRepository,
    private val router: AccountView,
    private val schedulers: SchedulerProvider,
    app: Application
) : BaseAndroidViewModel(app) {

    /**
     * Read-only from outside; nothing in this class adds to it.
     */
    var messages = ArrayList<VlMessagesData>()
        private set
    val applicationsLiveData = StatesBatch<List<RefAndDocApplication>>()
    private val reportLiveData = StatesBatch<CrmGetReportFrameResponse>()

    fun loadReport(crmIdService: String, crmIdContact: String) {
        telvaVelDataInteractor.getReportFrameForContact(crmIdService, crmIdContact)
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainScheduler)
            .doOnSuccess { it -> UrlOpener.openUrl(getApplication(), it.nmLink) }
            .subscribeSingle(reportLiveData)
            .untilDestroy()
    }
    fun goBack() {
        router.goBack()
    }

    /**
     * Passes id, position and document on, with a fixed last argument of 1L; the call's return
     * value isn't used here.
     */
    fun sendDocument(document: DocsData, position: Int, id: Int) {
        telvaVelDataInteractor.saveDocumentData(
            id, position, document, 1L
        )
    }
}
