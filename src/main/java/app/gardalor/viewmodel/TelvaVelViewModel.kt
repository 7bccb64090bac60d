/*
 * Loads report data for one screen in the background and hands each result to an observable holder
 * that the UI watches. Construction reads the provider code first, because both the
 * provider-function request and the bank-setting lookup depend on it. It then starts the checks,
 * the section elements, the default date range, the debounced search pipeline and the bank
 * setting. Every request subscribes on the io scheduler, delivers on the main scheduler and is
 * registered with untilDestroy. Navigation goes through the router and links open through
 * UrlOpener.
 */
package app.gardalor.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.cache.CacheInteractor
import app.account.view.AccountView
import app.auth.AccountRepository
import app.telvavel.TelvaVelRepository
import app.core.events.ReferenceAndDocumentsHistoryScreen
import app.core.events.ReferenceAndDocumentsLinksScreen
import app.events.pipeline.RefAndDocPipeline
import app.ext.endOfDay
import app.ext.startOfMonth
import app.navigation.util.UrlOpener
import app.ui.base.BaseAndroidViewModel
import app.ui.base.LiveDataHolder
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import io.reactivex.Completable
import java.util.Date
import java.util.concurrent.TimeUnit

import ru.valledex.lkkcomu.data.api.model.response.telvaVel.ChkLSReportDetailAvailResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.ChkReportPaspResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmFrameRedirectResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.CrmGetReportFrameResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.GetLkProviderFunctionResponse
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.LinksResponse
import ru.valledex.lkkcomu.domain.entity.telvaVel.SaveLsReportDetails
import ru.valledex.lkkcomu.model.pojo.`in`.ShowBankIdeyMob10
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class TelvaVelViewModel(private val schedulers: SchedulerProvider,
                           private val telvaVelDataInteractor: TelvaVelRepository,
                           private val router: AccountView,
                           private val refAndDocPipeline: RefAndDocPipeline,
                           private val cacheInteractor: CacheInteractor,
                           private val userAccountRepo: AccountRepository,
                           app: Application) : BaseAndroidViewModel(app) {

    /**
     * initDates fills this range from the start of the current month to the end of today, so on
     * the 15th it spans the 1st through the end of the 15th.
     */
    val startDate = MutableLiveData<Date>()
    val endDate = MutableLiveData<Date>()

    val links = StatesBatch<List<LinksResponse>>()
    val providerFunctions = StatesBatch<List<GetLkProviderFunctionResponse>>()
    val elementsLiveData: StatesBatch<List<Element>> = StatesBatch()
    var elements = arrayListOf<Element>()
    val chkLsReportDetailLiveData = StatesBatch<ChkLSReportDetailAvailResponse>()
    val chkReportPaspLiveData = StatesBatch<ChkReportPaspResponse>()
    val reportFrameLiveData = StatesBatch<CrmGetReportFrameResponse>()
    var linksList = arrayListOf<LinksResponse>()
    val frameRedirectLiveData = LiveDataHolder<CrmFrameRedirectResponse>()

    /**
     * Exposed as read-only LiveData, but init casts it back to MutableLiveData to set it once from
     * cached system settings; it holds null when the settings or their list are absent.
     */
    val showBankIdeyLiveData: LiveData<List<ShowBankIdeyMob10>> = MutableLiveData()
    val bankIdeyEnabled = StatesBatch<Boolean>()

    var lsReportDetailAvail: ChkLSReportDetailAvailResponse? = null

    /**
     * Stays -1 when there is no account or the account has no provider code, and is then sent as
     * "-1" to getProviderFunctions.
     */
    private var kdProvider: Int = -1

    /**
     * Order matters: kdProvider must be loaded before loadProviderFunctions and
     * updateBankIdeyEnabled read it, and showBankIdeyLiveData must be set before
     * updateBankIdeyEnabled scans it.
     */
    init {
        loadKdProvider()
        loadReportPasp()
        loadReportDetailAvail()
        loadElements()
        initDates()
        observeSearchQuery(refAndDocPipeline)
        (showBankIdeyLiveData as MutableLiveData<List<ShowBankIdeyMob10>>).setValue(cacheInteractor.getSystemSettings()?.showBankIdeyMob10)
        updateBankIdeyEnabled()
        loadProviderFunctions()
    }

    private fun loadReportPasp() {
        telvaVelDataInteractor.checkReportPasp()
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribeSingle(chkReportPaspLiveData)
                .untilDestroy()
    }

    private fun loadElements() {
        telvaVelDataInteractor.getSectionElements()
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe({ it?.let(elementsLiveData::postData) }, elementsLiveData::postError)
                .untilDestroy()
    }

    private fun loadProviderFunctions() {
        telvaVelDataInteractor.getProviderFunctions(kdProvider.toString())
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribeSingle(providerFunctions)
                .untilDestroy()
    }

    private fun initDates() {
        val sd = Date().startOfMonth()
        startDate.setValue(sd)
        val ed = Date().endOfDay()
        endDate.setValue(ed)
    }

    private fun updateBankIdeyEnabled() {
        // Each entry whose provider code matches posts its flag in list order; a null or
        // non-matching list posts nothing, leaving bankIdeyEnabled without a value.
        showBankIdeyLiveData.value?.forEach {
            if (it.kdProvider == kdProvider) {
                bankIdeyEnabled.postData(it.isShowBankIdeyMob10)
            }
        }
    }

    fun navigateBack() {
        router.navigate(ReferenceAndDocumentsHistoryScreen)
    }

    fun navigateToReportDetails(saveLsReportDetails: SaveLsReportDetails) {
        router.navigate(ReferenceAndDocumentsLinksScreen(saveLsReportDetails))
    }

    // Each debounced value from the pipeline requests a frame redirect.
    private fun observeSearchQuery(refAndDocPipeline: RefAndDocPipeline) {
        // Only a value followed by 500 ms of silence passes, so "a" then "ab" sent 200 ms apart
        // yields a single redirect for "ab".
        refAndDocPipeline.observeDefault()
                .debounce(500, TimeUnit.MILLISECONDS)
                .flatMapCompletable {
                    // This starts a separate subscription and returns at once, so the stream does
                    // not wait for the request and several redirects can be in flight.
                    loadFrameRedirect(it)
                    Completable.complete()
                }
                .subscribe()
                .untilDestroy()
    }

    fun closeScreen() {
        router.goBack()
    }

    fun openLink(link: String) {
        UrlOpener.openUrl(getApplication(), link)
    }

    private fun loadFrameRedirect(request: String) {
        telvaVelDataInteractor.getCrmFrameRedirect(request)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribeSingle(frameRedirectLiveData)
                .untilDestroy()
    }

    /**
     * Each call starts a new request, and its result or error lands in links.
     */
    fun loadLinks(saveLsReportDetails: SaveLsReportDetails) {
        telvaVelDataInteractor.getLsLinks(saveLsReportDetails)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribeSingle(links)
                .untilDestroy()
    }

    /**
     * Subscribing happens on each click, so repeated clicks issue repeated report-frame requests.
     */
    fun onApplyClick() {
        telvaVelDataInteractor.getReportFrame()
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .doOnSuccess { UrlOpener.openUrl(getApplication(), it.nmLink) }
                .subscribeSingle(reportFrameLiveData)
                .untilDestroy()
    }

    /**
     * Reads the account synchronously, so kdProvider is already set when the later init steps run.
     */
    private fun loadKdProvider() { kdProvider = userAccountRepo.getAccount()?.kdProvider ?: -1 }

    private fun loadReportDetailAvail() {
        telvaVelDataInteractor.checkLsReportDetailAvail()
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribeSingle(chkLsReportDetailLiveData)
                .untilDestroy()
    }
}
