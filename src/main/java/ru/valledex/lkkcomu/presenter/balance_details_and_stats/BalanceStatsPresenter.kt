/*
 * Drives a balance statistics screen. It loads six months of data for the chosen period, then
 * fetches the per-provider charge, payment and reading figures and hands the merged list to the
 * view. It also keeps the selected position and display mode as the user pages through. Each load
 * goes through the `Completable.loadStats` extension: it clears the loading indicator on error and
 * stops its subscriptions when the presenter is destroyed. A change in the balance date reloads
 * the data, but only when a view attaches.
 */
package ru.valledex.lkkcomu.presenter.balance_details_and_stats

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.AccountRepository
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.balance.history.BalancePeriodStore
import app.account.cache.CacheInteractor
import app.domain.section.ElementRepo
import app.core.events.IndicationsScreen
import app.core.events.PaymentsScreen
import app.core.events.ReceiptsScreen
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.balance.stats.BalanceStatsView
import app.balance.stats.StatsMode
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import moxy.InjectViewState
import ru.valledex.lkkcomu.model.pojo.`in`.PrShowStatSettings
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MesIndicationsExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.MesStatsComposed
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat
import ru.valledex.lkkcomu.model.pojo.`5`.`in`.statistics.mes.consumption.MesConsumptionStatsExample
import ru.valledex.lkkcomu.model.utils.StatsRepository
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter

/**
 * Receives all collaborators by constructor. It reads the provider code from `repo.accountToAct`
 * on every load rather than caching it.
 */
@InjectViewState
class BalanceStatsPresenter(
    private val repo: AccountRepository,
    private val statsRepo: StatsRepository,
    private val balancePeriodInteractor: BalancePeriodStore,
    private val schedulers: SchedulerProvider,
    private val router: AccountView,
    private val cacheInteractor: CacheInteractor,
    private val sectionElementInteractor: ElementRepo
) : BaseMvpPresenter<BalanceStatsView>() {

    /**
     * Kept across reloads and passed to every `showStat` call, so a mode chosen in `setMode` also
     * applies to later paging.
     */
    private var mode = StatsMode.CONSUMPTION

    /**
     * Exposed as read-only LiveData and written once in `init` through a cast. `isFpsEnabled`
     * reads it on every call.
     */
    val prShowStatSettings: LiveData<List<PrShowStatSettings>> = MutableLiveData()

    private val viewAttachSubject = PublishSubject.create<Unit>()

    private val fpsFlag = StatesBatch<Boolean>()

    private val elementInfoText: MutableLiveData<String> = MutableLiveData()

    /**
     * The settings must be stored before `isFpsEnabled` runs, or the flag would always be false.
     * `fpsFlag` is posted only here, so later setting changes do not reach it.
     */
    init {
        (prShowStatSettings as MutableLiveData<List<PrShowStatSettings>>).value = cacheInteractor.getSystemSettings()?.prShowStat
        isFpsEnabled()
        fpsFlag.postData(isFpsEnabled())
        loadElementInfo()
    }

    fun loadNextPeriod() {
        viewState.setLoading(true)
        balancePeriodInteractor.getNextPeriodDate()
            .ignoreElement()
            .loadStats(true)
    }

    fun loadPreviousPeriod() {
        viewState.setLoading(true)
        balancePeriodInteractor.getPreviousPeriodDate()
            .ignoreElement()
            .loadStats(false)
    }

    private fun reloadStats() {
        viewState.setLoading(true)
        Completable.complete()
            .loadStats(false)
    }

    /**
     * Runs the receiver first, then asks `balancePeriodInteractor` for six months of stats in the
     * direction given by `isNext`. The result carries the stats and an initial position, and the
     * position is forwarded to the provider-specific loader.
     */
    private fun Completable.loadStats(isNext: Boolean) {
        andThen(balancePeriodInteractor.loadSixMonthStats(isNext))
            .observeOn(schedulers.mainScheduler)
            .doOnError { viewState.setLoading(false) }
            .subscribe({
                val (stats, selectedPos) = it
                statsRepo.postStats(stats)
                // the provider code decides which statistics source is loaded
                when (repo.accountToAct.kdProvider) {
                    // Any code not listed here starts no further request.
                    1, 5, 7, 10, 11, 12, 13 -> loadMesStats(selectedPos)
                    2 -> loadMoeStats(selectedPos)
                    6 -> loadTkoStats(selectedPos)
                }
            }
            , { Logger.error(it) })
            .bindToDestroy()
    }

    /**
     * Requests run one after another. First charges, then payments, then readings and consumption
     * fetched together through `zip`. Each result is posted to `statsRepo` before the next
     * request, so `showingStats` is built from all four.
     */
    private fun loadMesStats(selectedPos: Int) {
        statsRepo.getMesChargedStats(statsRepo.simpleStatsQuery)
            .subscribeOn(schedulers.ioScheduler)
            .flatMap { charged ->
                statsRepo.postChargedMes(charged)
                statsRepo.getMesPaymentStats(statsRepo.simpleStatsQuery)
            }
            .flatMap { payed ->
                statsRepo.postMesPayed(payed)
                Single.zip(
                        statsRepo.getMesIndications(statsRepo.simpleStatsQuery),
                        statsRepo.getMesConsumptionStats(statsRepo.simpleStatsQuery),
                        BiFunction<MesIndicationsExample, MesConsumptionStatsExample, MesStatsComposed> { t1, t2 ->
                            MesStatsComposed(t1, t2)
                        })
            }
            .observeOn(schedulers.mainScheduler)
            .subscribe({
                // Recomputed on every load, so the consumption view follows the current FPS
                // setting for the provider.
                it.isConsumptionStats = isFpsEnabled()
                statsRepo.postMesComposed(it)
                val statsP = statsRepo.showingStats
                // A position of -1 selects the last entry: with 6 stats, pos becomes 5. If the
                // list is empty, pos stays -1 and no stat is shown.
                val pos = if (selectedPos == -1) statsP.size - 1 else selectedPos
                // MES shows the tariff zones and the readings link (view mode 1); TKO, without
                // meters, shows neither (mode 6).
                viewState.showNextStats(statsP, pos)
                viewState.setLoading(false)
                if (pos >= 0) showStatAt(pos, false)
            }, {
                Logger.error(it)
                viewState.setLoading(false)
            })
            .bindToDestroy()
    }

    private fun loadTkoStats(selectedPos: Int) {
        // `subscribeOn` placed after `flatMap` still moves the whole chain, including the payment
        // request, onto the IO scheduler.
        statsRepo.getTkoChargedStats(statsRepo.tkoChargedStatsQuery)
            .flatMap { charged ->
                statsRepo.postChargedTko(charged)
                statsRepo.getTkoPaymentStats(statsRepo.simpleStatsQuery)
            }
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainScheduler)
            .subscribe({
                statsRepo.postTko(it)
                val statsP = statsRepo.showingStats
                val pos = if (selectedPos == -1) statsP.size - 1 else selectedPos
                viewState.showPreviousStats(statsP, pos)
                viewState.setLoading(false)
                if (pos >= 0) showStatAt(pos, false)
            }, {
                Logger.error(it)
                viewState.setLoading(false)
            })
            .bindToDestroy()
    }

    private fun loadMoeStats(selectedPos: Int) {
        statsRepo.getMoeChargedStats(statsRepo.moeChargedStatsQuery)
            .flatMap { charged ->
                statsRepo.postChargedMoe(charged)
                statsRepo.getMoePaymentStats(statsRepo.simpleStatsQuery)
            }
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainScheduler)
            .subscribe({
                       statsRepo.postMoe(it)
                       val statsP = statsRepo.showingStats
                       val pos = if (selectedPos == -1) statsP.size - 1 else selectedPos
                       viewState.showStats(statsP, pos)
                       viewState.setLoading(false)
                       if (pos >= 0) showStatAt(pos, false)
                   },{
                       Logger.error(it)
                       viewState.setLoading(false)
                   })
            .bindToDestroy()
    }

    /**
     * When there are no stats yet, only the mode is stored and the view is not redrawn.
     */
    fun setMode(showingStatsSize: Int, selectedMode: StatsMode) {
        this.mode = selectedMode
        val showingStats = statsRepo.showingStats
        if (showingStats.isNotEmpty()) viewState.showStat(showingStatsSize, showingStats, mode = this.mode, animate = false)
    }

    fun onNextStatClick(currentState: Int, item: ShowingStat) {
        // This is the last index. With 6 stats it is 5, and a click there loads the next period
        // only if the item allows it. Otherwise nothing happens.
        val size = statsRepo.showingStats.size - 1
        if (currentState < size) showStatAt(currentState + 1)
        else if (currentState == size && item.isAvailableNextPeriod) {
            loadNextPeriod()
        }
    }

    fun onPreviousStatClick(currentState: Int, item: ShowingStat) {
        // At the first entry, paging back fetches the previous period instead of moving within the
        // list.
        if (currentState == 0) loadPreviousPeriod()
        else showStatAt(currentState - 1)
    }

    /**
     * `selectedPos` must be a valid index into `showingStats`, or the lookup below throws. Callers
     * check `pos >= 0` or stay within bounds.
     */
    private fun showStatAt(selectedPos: Int, animate: Boolean = true) {
        val showingStats= statsRepo.showingStats
        viewState.showStat(selectedPos, showingStats, animate, mode = this.mode)
        val stat= showingStats[selectedPos]
        // Records the shown period as the selected balance date, and uses the stat's next-period
        // availability to enable or disable the controls.
        balancePeriodInteractor.selectBalanceDate(stat.period)
        viewState.setControlsEnabled(stat.isAvailableNextPeriod)
    }

    fun getKdProvider() = repo.accountToAct.kdProvider

    fun openDetailsScreen() = router.navigateTo(ReceiptsScreen)

    fun getElementInfoText() = elementInfoText

    fun openStatsScreen() = router.navigateTo(PaymentsScreen)

    fun goBack() = router.navigateTo(IndicationsScreen)

    fun getFpsFlag() = fpsFlag

    override fun attachView(view: BalanceStatsView) {
        super.attachView(view)
        // Fires the sampler used in `onFirstViewAttach`, so a pending date change is applied each
        // time a view attaches.
        viewAttachSubject.onNext(Unit)
    }

    override fun onDestroy() {
        // Clears the selected date before `super.onDestroy()` stops the bound subscriptions.
        balancePeriodInteractor.selectBalanceDate(null)
        super.onDestroy()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // `distinctUntilChanged` drops repeated dates. `sample` passes on only the latest date
        // seen since the previous attach, and with `true` it also emits the last pending date if
        // the sampler completes. The explicit `reloadStats` below covers the first load.
        balancePeriodInteractor.observeBalanceDate()
                .distinctUntilChanged()
                .sample(viewAttachSubject, true)
                .subscribe({ date ->
                    Logger.debug("Date was changed: $date")
                    reloadStats()
                }, { Logger.error(it) })
                .bindToDestroy()

        reloadStats()
    }

    fun loadElementInfo() {
        sectionElementInteractor.getTitle(KD_PROVIDER_STATS_HEADER, SUBSECTION_ELEMENT_ID_STATS_HEADER)
                .subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .subscribe({ getElementInfoText().value = it }, {  })
                .bindToDestroy()
    }

    /**
     * Scans every settings entry. The last entry matching the provider code decides the result,
     * and a null list or no match gives false.
     */
    fun isFpsEnabled(): Boolean {
        val kdProvider = getKdProvider()
        var flag = false
        prShowStatSettings.value?.forEach {
            if (it.kdProvider == kdProvider) flag = it.prUseFps
        }
        return flag
    }

    companion object {
        private const val KD_PROVIDER_STATS_HEADER = 149
        private const val SUBSECTION_ELEMENT_ID_STATS_HEADER = 809
    }
}
