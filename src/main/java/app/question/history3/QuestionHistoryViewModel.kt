/*
 * Backs a screen that lists an account's question history for a chosen date window. Shared mutable
 * state lives in filter: the account's idService plus start and end dates. The account selector
 * and the period setters all change filter, then call loadHistory. loadHistory fetches history for
 * filter on the io scheduler and publishes the result on the main scheduler to historyState. The
 * account list arrives once from getLsList into crmLsSubject. Later lookups read that list, so
 * account selection and details navigation do nothing until the list has arrived.
 */
package app.question.history3

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.core.events.QuestionDetailsScreen
import app.core.live.ConsumableValue
import app.ext.endOfDay
import app.ext.logError
import app.ext.monthsAgo
import app.ext.startOfDay
import app.question.crm.QuestionApi
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.domain.entity.question.DateInfo
import ru.valledex.lkkcomu.domain.entity.question.Period
import ru.valledex.lkkcomu.domain.entity.question.Period.CUSTOM
import ru.valledex.lkkcomu.domain.entity.question.Period.ONE_YEAR
import ru.valledex.lkkcomu.domain.entity.question.Period.SIX_MONTH
import ru.valledex.lkkcomu.domain.entity.question.Period.THREE_MONTH
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.VlService
import ru.valledex.lkkcomu.presentation.screen.question.history.ServiceComposed

class QuestionHistoryViewModel(
    private val crmLs: CrmLS,
    private val questionsInteractor: QuestionApi,
    private val routerProxy: AccountView,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    /**
     * Each event is wrapped in ConsumableValue so that an observer can handle it once.
     */
    val backEvent = MutableLiveData<ConsumableValue<Unit>>()
    val loadingState = MutableLiveData<ConsumableValue<Boolean>>()
    val dateInfo = MutableLiveData<DateInfo>()

    val account = MutableLiveData<String>()
    val historyState = MutableLiveData<QuestionListObject>()
    /**
     * Holds the latest account list from getLsList; value stays null until that request succeeds.
     */
    val crmLsSubject = BehaviorSubject.create<List<CrmLS>>()

    /**
     * Read by every history request and by openServiceDetails; only its fields change, never the
     * object itself.
     */
    val filter: ServicePeriod

    private val disposables4 = CompositeDisposable()
    /**
     * Produces strings such as 2000-01-31T00:00:00+0300; Z writes the zone offset without a colon.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

    init {
        // crmLsSubject was just created with no value, so this chain yields null and the fallback
        // with idService 0 is used; both branches start three months back and end now.
        filter = crmLsSubject.value?.firstOrNull()?.idService?.let {
            ServicePeriod(
                idService = it,
                startTime = Calendar.getInstance().apply { add(Calendar.MONTH, -3) }.time,
                endTime = Date()
            )
        } ?: ServicePeriod(
            idService = 0,
            startTime = Calendar.getInstance().apply { add(Calendar.MONTH, -3) }.time,
            endTime = Date()
        )

        dateInfo.value = DateInfo(filter.startTime, filter.endTime, THREE_MONTH)

        account.value = crmLs.number
        // Runs while crmLsSubject is still empty, so the safe call returns null and neither the
        // account nor the history changes here.
        selectAccount(crmLs.number)

        questionsInteractor.getLsList()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe { loadingState.value = ConsumableValue(true) }
            .doFinally { loadingState.value = ConsumableValue(false) }
            .subscribe(
                {
                    crmLsSubject.onNext(it)
                    // Takes idService from the constructor's account, not from the first list
                    // entry, before the first history load.
                    filter.idService = crmLs.idService
                    loadHistory()
                },
                {
                    getErrorEvents().value = ConsumableValue(it)
                    logError(it)
                }
            ).addTo()
    }

    fun navigateBack() {
        routerProxy.goBack()
    }

    fun openServiceDetails(vlService: VlService) {
        // Looks the account up by filter.idService; if the list is not loaded or holds no match,
        // navigation is skipped.
        val selectedLs = crmLsSubject.value?.firstOrNull { it.idService == filter.idService }

        if (selectedLs != null) {
            val serviceComposed = ServiceComposed(selectedLs, vlService)
            routerProxy.navigate(QuestionDetailsScreen(serviceComposed))
        }
    }

    fun selectAccount(account: String) {
        // first throws if a loaded list has no entry with this number; with no list yet, the call
        // is skipped.
        crmLsSubject.value?.first { it.number == account }?.let {
            filter.idService = it.idService
            this.account.value = account
            loadHistory()
        }
    }

    fun setCustomPeriod(startDate: Date, endDate: Date) {
        filter.startTime = startDate
        filter.endTime = endDate
        updateDateInfo(CUSTOM)
        loadHistory()
    }

    fun setOneYearPeriod() {
        // The window is set before updateDateInfo, which reads filter, so dateInfo and the request
        // agree.
        filter.startTime = monthsAgo(12)
        filter.endTime = Date()
        updateDateInfo(ONE_YEAR)
        loadHistory()
    }

    fun setSixMonthPeriod() {
        filter.startTime = monthsAgo(6)
        filter.endTime = Date()
        updateDateInfo(SIX_MONTH)
        loadHistory()
    }

    fun setThreeMonthPeriod() {
        filter.startTime = monthsAgo(3)
        filter.endTime = Date()
        updateDateInfo(THREE_MONTH)
        loadHistory()
    }

    private fun updateDateInfo(period: Period) {
        dateInfo.value = DateInfo(filter.startTime, filter.endTime, period)
    }

    private fun loadHistory() {

        // Widens the window to whole days: the start moves to the start of its day and the end to
        // the end of its day.
        val startDate = dateFormat.format(startOfDay(filter.startTime))
        val endDate = dateFormat.format(endOfDay(filter.endTime))

        // Disposes any unfinished history request, so an older response cannot overwrite the
        // newest filter.
        disposables4.clear()
        questionsInteractor.getServicesHistory(filter.idService, startDate, endDate)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe { loadingState.value = ConsumableValue(true) }
            .doFinally { loadingState.value = ConsumableValue(false) }
            .subscribe({ crmServiceHistoryList ->
                crmServiceHistoryList.firstOrNull()?.let {
                    val vlService = it.vlServiceList ?: emptyList()
                    val ls =
                        crmLsSubject.value?.firstOrNull { it.idService == filter.idService }
                    // Falls back to 0 when no loaded account matches filter.idService.
                    val kdProvider = ls?.kdProvider ?: 0L
                    historyState.value = QuestionListObject(kdProvider, vlService)
                }
            }, {
                getErrorEvents().value = ConsumableValue(it)
                logError(it)
            }).apply { disposables4.add(this) }

    }


    override fun onCleared() {
        // Drops a pending history request when the ViewModel is cleared.
        disposables4.clear()
        super.onCleared()
    }

    companion object
}
