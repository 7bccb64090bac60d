/*
 * Builds the history list for one service and handles the actions on its screen. Construction
 * turns the service's question and its messages, sorted by message time, into HistoryEntry rows,
 * publishes them through historyItemsData, and reports unread messages to the server one after
 * another. A download takes two steps: requestDownload stores a DownloadDoc and fires
 * downloadEvent, and downloadDocument later reads that stored pair. The quality-control button
 * fetches quality frames and navigates to an assessment screen with the first returned link.
 */
package app.question.history3

import androidx.lifecycle.MutableLiveData

import io.reactivex.Single

import java.text.SimpleDateFormat
import java.util.Locale

import app.core.live.ConsumableValue
import app.ext.logError
import app.account.view.AccountView
import app.question.crm.QuestionApi
import app.domain.resources.CommonResources
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.core.events.QuestionAssessmentScreen

import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.VlMessage
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.VlService
import ru.valledex.lkkcomu.presentation.screen.question.history.ServiceComposed
import ru.valledex.lkkcomu.view.ask_question_history.AssessmentComposed

class ServiceHistoryViewModel(
    composedService: ServiceComposed,
    private val routerProxy: AccountView,
    private val questionInteractor: QuestionApi,
    private val commonResources: CommonResources,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    var vlService: VlService
        private set
    /**
     * Set only by requestDownload; if downloadDocument runs before any request, Kotlin throws
     * UninitializedPropertyAccessException when reading it.
     */
    private lateinit var downloadDoc: DownloadDoc
    private var crmLs: CrmLS

    private val historyItems = mutableListOf<HistoryEntry>()
    val composedService = MutableLiveData<ServiceComposed>()
    val needsQualityInfo = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val downloadEvent = MutableLiveData<ConsumableValue<Unit>>()
    val historyItemsData = MutableLiveData<List<HistoryEntry>>()
    /**
     * Parses the server's dtCreate and dtMessage strings; a string not matching this pattern makes
     * parse throw ParseException during construction.
     */
    private val inputDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    init {
        this.composedService.value = composedService
        this.vlService = composedService.service
        this.crmLs = composedService.crmLs
        needsQualityInfo.value = vlService.prNeedSvcQualityInfo
        // The question row is added only when vlQuestion is non-null, and it always comes before
        // every message row.
        vlService.vlQuestion?.also { question ->
            val questionDate = inputDateFormat.parse(vlService.dtCreate)
            historyItems.add(QuestionItem(question, questionDate, vlService.docs))
        }
        // Messages are ordered oldest first by parsed time, with a stable sort that keeps server
        // order for equal times; a null list gives no rows.
        val messages = vlService.vlMessages
            ?.sortedWith(Comparator<VlMessage> { a, b ->
                val aTime = inputDateFormat.parse(a.dtMessage).time
                val bTime = inputDateFormat.parse(b.dtMessage).time
                aTime.compareTo(bTime)
            })
            ?.map { MessageItem(it) } ?: listOf()
        // Runs only when the service has an id. Single.concat subscribes to each getMessages call
        // in turn, so reports go out in oldest-first order. A failure only raises an error event
        // and is logged, and the history list is still published.
        vlService.idService?.also { idService ->
            // Unread messages that have an id are reported back to the server
            messages
                .filter { it.message.idMessage != null && it.message.dtRead.isNullOrEmpty() }
                .map { questionInteractor.getMessages(idService, it.message.idMessage!!) }
                .let { Single.concat(it) }
                .subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .subscribe({ },
                    {
                        getErrorEvents().value = ConsumableValue(it)
                        logError(it)
                    }
                )
                .untilDestroy()
        }
        // Message rows follow the question row; when there are no messages, a NoAnswerItem ends
        // the list instead.
        historyItems.addAll(messages)
        if (messages.isEmpty()) {
            historyItems.add(NoAnswerItem())
        }
        // Published once from init; nothing else in this class updates historyItemsData.
        this.historyItemsData.value = historyItems
    }

    fun goBack() {
        routerProxy.goBack()
    }

    /**
     * First step of a download: remembers which file to fetch and emits a one-shot event, and
     * downloadDocument later reads the stored pair.
     */
    fun requestDownload(downloadDoc: DownloadDoc) {
        this.downloadDoc = downloadDoc
        downloadEvent.value = ConsumableValue(Unit)
    }

    /**
     * Sends the CRM service id, the token and this service's id and contact id; either of the last
     * two being null makes the !! throw before any request. loading stays true while the request
     * runs. On success only the first frame's link is used, and an empty list does nothing.
     */
    fun onQualityControlBtClick() {
        questionInteractor.getQualityFrames(
            crmLs.idService, commonResources.getToken(),
            vlService.idService!!, vlService.idContact!!)
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainScheduler)
            .doOnSubscribe { loading.value = true }
            .doFinally { loading.value = false }
            .subscribe({ qualityFrameList ->
                qualityFrameList.firstOrNull()?.also { link ->
                    routerProxy.navigate(QuestionAssessmentScreen(AssessmentComposed(link.nmLink, vlService.idService)))
                }
            }, {
                // An error is published as a one-shot event and logged.
                loading.value = false
                getErrorEvents().value = ConsumableValue(it)
                logError(it)
            })
            .untilDestroy()
    }

    fun downloadDocument() {
        // Missing ids fall back to 0 and a missing file name to an empty string, so the call is
        // always made; a file with a null idFile is requested with idFile 0.
        val idService = vlService.idService ?: 0L
        val idDoc = downloadDoc.doc.idDoc ?: 0L
        val idFile = downloadDoc.docFile.idFile ?: 0L
        val nmFile = downloadDoc.docFile.nmFile ?: ""
        questionInteractor.downloadFile(idService, idDoc, idFile, nmFile, crmLs.kdProvider)
    }
}
