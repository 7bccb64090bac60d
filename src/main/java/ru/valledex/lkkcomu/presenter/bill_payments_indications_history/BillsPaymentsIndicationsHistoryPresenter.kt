/*
 * Loads an account's history of charges, payments or meter readings for the view, choosing
 * requests by the account's kdProvider and a tab type of 0, 1 or 2. onViewStart loads the year's
 * periods first, then the chosen history, passing the selected period name so the list can scroll
 * to it; loadByIndicationType loads a start–end range with no scroll target. Each history request
 * subscribes on the io scheduler, delivers on the main scheduler, hides progress on success and on
 * error, and is kept with addDisposable. Most first loads fetch form metadata into uiFormsRepo
 * first, and the mappers then read it from there.
 */
package ru.valledex.lkkcomu.presenter.bill_payments_indications_history

import io.reactivex.Observable
import io.reactivex.Single
import moxy.InjectViewState
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.balance.history.BalancePeriodStore
import app.balance.history.DateSource
import app.counter.CounterRepository
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsData
import ru.valledex.lkkcomu.domain.entity.statistics.StatsMesPayedItem
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`2`.MesIndicationItem
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MesIndicationsExample
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsExample
import ru.valledex.lkkcomu.model.pojo.`in`.indications.MoeIndicationsItem
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.ChargedMoeExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.PaymentMoeExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.moe.StatsMoeChargedItem
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.ChargedTkoExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.PaymentTkoExample
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.tko.StatsTkoChargedItem
import ru.valledex.lkkcomu.model.utils.StatsRepository
import ru.valledex.lkkcomu.presenter.bill_payments_indications_history.mapper.MesIndicationMapper
import ru.valledex.lkkcomu.presenter.bill_payments_indications_history.mapper.MoeIndicationMapper
import ru.valledex.lkkcomu.presenter.bill_payments_indications_history.moe.MoeBillFieldParcer
import ru.valledex.lkkcomu.presenter.bill_payments_indications_history.tko.TkoChargedMapper
import app.auth.AccountRepository
import app.auth.FormMetaDataStore
import app.auth.HistoryQueries
import app.auth.StatsRequestBuilderImpl
import app.feature.history.BillsPaymentsIndicationsHistoryView
import app.model.counter.CounterType
import app.model.counter.IndicationsHistoryParams
import kotlin.properties.Delegates
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfoExample
import app.ui.base.SchedulerProvider
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter

@InjectViewState
class BillsPaymentsIndicationsHistoryPresenter(private val repo: AccountRepository,
                                               private val statsRepo: StatsRepository,
                                               private val balancePeriodInteractor: BalancePeriodStore,
                                               private val uiFormsRepo: FormMetaDataStore,
                                               private val countersRepo: CounterRepository,
                                               private val schedulers: SchedulerProvider,
                                               private val router: AccountView) : BaseMvpPresenter<BillsPaymentsIndicationsHistoryView>() {

    // Same period: only the shown type changes, and its readings are loaded again for that period;
    // another period: the readings are loaded for it
    private var mesIndicationsParams: IndicationsHistoryParams by Delegates.observable(IndicationsHistoryParams(CounterType.ROOM, "", "")) { _, oldValue, newValue ->
        if (newValue != oldValue) {
            // The handler runs after the new value is stored, so an assignment in initParams
            // starts a readings reload at once with the new dates and counter type; a value equal
            // to the old one by equals starts nothing.
            loadIndicationsHistory(repo.accountToAct, newValue.startDate, newValue.endDate)
        }
    }
    /**
     * setAccount is called only here, with repo.accountToAct as it is when the presenter is built.
     */
    private val historyQueries: HistoryQueries = StatsRequestBuilderImpl().apply { setAccount(repo.accountToAct) }

    /**
     * Last mapped MES readings per counter type; setIndications picks the list by the counter type
     * current when a result arrives.
     */
    private var communalIndications: List<MesIndicationItem> = emptyList()
    private var roomIndications: List<MesIndicationItem> = emptyList()
    /**
     * Counter ids for MOE readings: a single 0 until loadMoeIndications replaces them, so a
     * provider 2 range reload before that queries counter id 0 only.
     */
    private var indicationIds: List<Int> = listOf(0)

    /**
     * Keeps each idCounter that parses as an Int and drops the rest, e.g. "12", "x", "7" gives
     * [12, 7]; a null data list gives an empty list, and then no MOE readings request is made.
     */
    private val counterIds: (MoeCountersInfoExample) -> List<Int> = { moeCountersExample ->
        moeCountersExample.data?.mapNotNull { it.idCounter.toIntOrNull() } ?: emptyList()
    }

    /**
     * First-load payments for the selected period name; a kdProvider outside the listed values
     * matches no branch and starts no request.
     */
    private fun loadPayments(account: Account, dateName: String) {
        // provider 2 is served as MOE, 6 as TKO, the listed rest as MES
        when (account.kdProvider) {
            1, 5, 7, 10, 11, 12, 13 -> loadMesPayments(dateName)
            2 -> loadMoePayments(dateName)
            6 -> loadTkoPayments(dateName)
        }
    }

    /**
     * Same provider split as loadPayments, but the queries carry startDate and endDate and
     * dateName is empty, so nothing is scrolled to.
     */
    private fun loadPaymentsByPeriod(account: Account, startDate: String, endDate: String) {
        when (account.kdProvider) {
            1, 5, 7, 10, 11, 12, 13 -> {
                val chargedObs = statsRepo.getMesPaymentStats(historyQueries.getSimpleHistoryQuery(repo.session, startDate, endDate))
                val mesPaysHistory = statsRepo.getMesPaysHistory(historyQueries.getPaysHistoryQuery(repo.session, startDate, endDate))
                // Both requests must succeed; their lists are joined with the payment stats first
                // and the pay history after.
                val zip = Single.zip(chargedObs, mesPaysHistory, { data1, data2 -> data1 + data2 })
                handleMesPayments(zip, "")
            }
            2 -> processMoePayments(statsRepo.getMoePaymentStats(historyQueries.getSimpleHistoryQuery(repo.session, startDate, endDate)), "")
            6 -> processTkoPayments(statsRepo.getTkoPaymentStats(historyQueries.getSimpleHistoryQuery(repo.session, startDate, endDate)), "")
        }
    }

    private fun loadChargedStats(account: Account, dateName: String) {
        when (account.kdProvider) {
            1, 5, 7, 10, 11, 12, 13 -> loadMesInvoice(dateName)
            2 -> loadMoeCharged(dateName)
            6 -> loadTkoCharged(dateName)
        }
    }

    /**
     * Provider 6 has no branch here, so its readings tab starts no request.
     */
    private fun loadIndications(account: Account, dateName: String) {
        when (account.kdProvider) {
            2 -> loadMoeIndications(dateName)
            1, 5, 7, 10, 11, 12, 13 -> loadMesIndications(dateName)
        }
    }

    /**
     * Each provider builds its range query differently: MOE and TKO have their own charged
     * queries, and MES uses the simple history query.
     */
    private fun loadChargedByPeriod(account: Account, startDate: String, endDate: String) {
        when (account.kdProvider) {
            2 -> handleMoeCharged(statsRepo.getMoeChargedStats(historyQueries.getMoeChargedHistoryQuery(repo.session, startDate, endDate)), "")
            6 -> processTkoCharged(statsRepo.getTkoChargedStats(historyQueries.getTkoChargedHistoryQuery(repo.session, startDate, endDate)), "")
            1, 5, 7, 10, 11, 12, 13 -> handleMesInvoice(statsRepo.getMesInvoice(historyQueries.getSimpleHistoryQuery(repo.session, startDate, endDate)), "")
        }
    }

    /**
     * Shows progress itself because the mesIndicationsParams setter calls it directly; the dates
     * are used only in the MES branch, while the MOE branch queries each id in indicationIds
     * whatever the period.
     */
    private fun loadIndicationsHistory(account: Account, dateStart: String, dateEnd: String) {
        viewState.showProgress()
        when (account.kdProvider) {
            2 -> {
                // One request per cached counter id; flatMap lets responses arrive in any order,
                // and toList gathers them into one Single that fails if any request fails.
                val setIndications = Observable.fromIterable(indicationIds)
                        .flatMap {
                            statsRepo.getMoeIndications(historyQueries.getMoeIndicationsSimpleHistoryQuery(it, repo.session)).toObservable()
                        }.toList()
                handleMoeIndications(source = setIndications, dateName = "")
            }
            1, 5, 7, 10, 11, 12, 13 -> {
                val source = Single.defer {
                    // Inside defer, the counter type is read at subscription time, so the choice
                    // between room and communal readings follows the params current then.
                    if (mesIndicationsParams.counterType == CounterType.ROOM)
                        statsRepo.getMesIndications(historyQueries.getSimpleHistoryQuery(repo.session, dateStart, dateEnd))
                    else statsRepo.getMesIndicationsCom(historyQueries.getSimpleHistoryQuery(repo.session, dateStart, dateEnd))
                }
                handleMesIndications(source, "")
            }
        }
    }

    /**
     * Range load started by the view: progress is shown here and hidden by the chosen handler; a
     * type other than 0, 1 or 2 only shows progress.
     */
    fun loadByIndicationType(dateStart: String, dateEnd: String, indicationType: Int) {
        viewState.showProgress()
        // 0 - charges, 1 - payments, 2 - indications
        when (indicationType) {
            0 -> loadChargedByPeriod(repo.accountToAct, dateStart, dateEnd)
            1 -> loadPaymentsByPeriod(repo.accountToAct, dateStart, dateEnd)
            2 -> loadIndicationsHistory(repo.accountToAct, dateStart, dateEnd)
        }
    }

    private fun loadMesInvoice(dateName: String) {
        // Unlike the other first loads, no form metadata is fetched before the MES invoice
        // request.
        handleMesInvoice(statsRepo.getMesInvoice(historyQueries.getSimpleHistoryQuery(repo.session)), dateName)
    }

    private fun handleMesInvoice(source: Single<List<MesBillsData>>, dateName: String) {
        val disposable = source.subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                        { it ->
                            viewState.showMesBills(it)
                            // Runs after showMesBills so the scroll index refers to the list just
                            // shown.
                            selectPeriod(it, dateName)
                            viewState.hideProgress()
                        },
                        {
                            viewState.hideProgress()
                            Logger.e(it)
                        }
                )
        addDisposable(disposable)
    }

    private fun handleMesIndications(source: Single<MesIndicationsExample>, dateName: String) {
        val disposable = source.subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                        {
                            // A null data list shows nothing, but progress is still hidden below.
                            it.data?.let {
                                // Each item is mapped with the communalFields last stored in
                                // uiFormsRepo, for example by loadMesIndications before this
                                // request.
                                val indications = it.map { MesIndicationMapper().map(it, uiFormsRepo.communalFields) }
                                setIndications(indications)
                                viewState.showMesIndications(indications)
                                selectPeriod(indications, dateName)
                            }
                            viewState.hideProgress()
                        },
                        {
                            viewState.hideProgress()
                            Logger.e(it)
                        }
                )
        addDisposable(disposable)
    }

    /**
     * Scrolls to the first item whose date() equals dateName ignoring case, e.g. dates "a", "B",
     * "c" with dateName "b" give scrollToItem(1); a null or empty name, which every range load
     * passes, or no match leaves the list unscrolled.
     */
    private fun selectPeriod(dates: List<DateSource>, dateName: String?) {
        if (dateName.isNullOrEmpty()) return
        for ((index, date) in dates.withIndex()) {
            if (date.date().equals(dateName, true)) {
                viewState.scrollToItem(index)
                return
            }
        }
    }

    private fun handleMesPayments(source: Single<List<StatsMesPayedItem>>, dateName: String) {
        val disposable = source.subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                        {
                            // selectPeriod below searches the received list it, not the merged
                            // data.
                            val data = PayedItemsMerger.merge(it, uiFormsRepo.optionalFields)
                            viewState.showPayments(data)
                            selectPeriod(it, dateName)
                            viewState.hideProgress()
                        },
                        {
                            viewState.hideProgress()
                            Logger.e(it)
                        }
                )
        addDisposable(disposable)
    }

    private fun processMoePayments(source: Single<PaymentMoeExample>, dateName: String) {
        val disposable = source.subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                        {
                            // MOE payments are merged with secondaryFields and shown through
                            // showPaymentHistory; a null data list only hides progress.
                            it.data?.let {
                                val data = PayedItemsMerger.mergeMoe(it, uiFormsRepo.secondaryFields)
                                viewState.showPaymentHistory(data)
                                selectPeriod(it, dateName)
                            }
                            viewState.hideProgress()
                        },
                        {
                            viewState.hideProgress()
                            Logger.e(it)
                        }
                )
        addDisposable(disposable)
    }

    private fun processTkoPayments(source: Single<PaymentTkoExample>, dateName: String) {
        val disposable = source.subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                        { payments ->
                            payments?.let {
                                it.data?.let {
                                    // TKO payments also read secondaryFields, which
                                    // loadMoePayments and loadTkoPayments both fill from the same
                                    // metadata request.
                                    val data = PayedItemsMerger.mergeTko(it, uiFormsRepo.secondaryFields)
                                    viewState.showPaymentItems(data)
                                    selectPeriod(it, dateName)
                                }
                            }
                            viewState.hideProgress()
                        },
                        {
                            viewState.hideProgress()
                            Logger.e(it)
                        }
                )
        addDisposable(disposable)
    }

    private fun handleMoeIndications(source: Single<List<MoeIndicationsExample>>, dateName: String) {
        val disposable = source
                .subscribeOn(schedulers.ioScheduler())
                .map { it ->
                    val newList = mutableListOf<MoeIndicationsItem>()
                    // This mapping sits before observeOn, so it runs on the io scheduler, not the
                    // main one.
                    it.forEach {
                        // Responses whose indicationsItems is null add nothing.
                        it.indicationsItems?.let {
                            it.forEach {
                                // getMoeMetadata() is called again for every reading mapped.
                                val moeIndicationsItem = MoeIndicationMapper().map(it, uiFormsRepo.getMoeMetadata())
                                newList.add(moeIndicationsItem)
                            }
                        }
                    }
                    // Comparing o2 to o1 sorts newest first: dtPeriodSafe values ordered a < b < c
                    // come out c, b, a.
                    newList.sortedWith(Comparator { o1, o2 -> o2.dtPeriodSafe.compareTo(o1.dtPeriodSafe) }) }
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                        {
                            viewState.showMoeIndications(it)
                            selectPeriod(it, dateName)
                            viewState.hideProgress()
                        },
                        {
                            viewState.hideProgress()
                            Logger.e(it)
                        }
                )
        addDisposable(disposable)
    }

    /**
     * Opens the counters type dialog; no request starts here.
     */
    fun showEmptyState() {
        viewState.showCountersTypeDialog()
    }

    /** The end of the period is picked. */
    fun showLoading() {
        viewState.showEndDatePicker()
    }

    /** The start of the period is picked. */
    fun hideLoading() {
        viewState.showStartDatePicker()
    }

    fun goBack() {
        router.goBack()
    }

    /**
     * Only records the chosen period's date() in balancePeriodInteractor; nothing is reloaded
     * here.
     */
    fun onPeriodSelected(period: DateSource) {
        balancePeriodInteractor.selectBalanceDate(period.date())
    }

    /**
     * type picks charges (0), payments (1) or readings (2); any other value loads the periods and
     * account info but no history.
     */
    fun onViewStart(type: Int) {
        // Progress is shown on subscribe and hidden here only on error; on success the history
        // handler hides it.
        val disposable = balancePeriodInteractor.loadYearStats()
                .observeOn(schedulers.mainScheduler())
                .doOnSubscribe { viewState.showProgress() }
                .doOnError { viewState.hideProgress() }
                .subscribe(
                        { periods ->
                            val stats = periods.stats
                            // E.g. selectedPos 2 makes stats[2].period the name the history list
                            // scrolls to; period!! throws if that entry has no period.
                            val selectedIndex = periods.selectedPos
                            // an index of -1 means that no period is selected
                            val period = if (selectedIndex != -1) stats[selectedIndex].period!! else ""
                            historyQueries.logShowings(stats)
                            // The account info range runs from the first to the last stats entry's
                            // period; with no stats it is skipped, yet the history load below
                            // still runs.
                            if (stats.isNotEmpty()) {
                                viewState.showAccountInfo(type, repo.accountToAct, stats[0].period, stats[stats.size - 1].period)
                            }
                            when (type) {
                                0 -> loadChargedStats(repo.accountToAct, period)
                                1 -> loadPayments(repo.accountToAct, period)
                                2 -> loadIndications(repo.accountToAct, period)
                            }
                        },
                        { Logger.e(it) }
                )
        disposable.addViewDisposable()
    }

    private fun setIndications(indications: List<MesIndicationItem>) {
        when (mesIndicationsParams.counterType) {
            CounterType.ROOM -> roomIndications = indications
            else ->  communalIndications = indications
        }
    }

    fun initParams(mesIndicationsRequestParams: IndicationsHistoryParams) {
        // The view's counter type is updated before the assignment that may trigger a reload.
        viewState.showCounterType(mesIndicationsRequestParams.counterType)
        this.mesIndicationsParams = mesIndicationsRequestParams
    }

    /**
     * Chain of three requests: metadata section (11, Indications, 1), then the communal flag, then
     * the readings; each waits for the one before, and any failure reaches handleMesIndications'
     * error branch.
     */
    private fun loadMesIndications(dateName: String) {
        val source = repo.uiMetadataApi.getSectionMetadata(repo.session, 11, "Indications", 1)
                .flatMap {
                    it.data.firstOrNull()?.metaData?.let {
                        // Kept only when the first metadata entry has metaData; otherwise the
                        // previous communalFields stay.
                        uiFormsRepo.communalFields = it
                    }
                    statsRepo.getMesIsCommunal(historyQueries.getHistoryQuery(repo.session))
                }
                .flatMap {
                    // A communal flag of 1 switches the view to the ROOM type; room readings are
                    // requested either way.
                    if (it.isCommunal() == 1)
                        viewState.showCounterType(CounterType.ROOM)
                    statsRepo.getMesIndications(historyQueries.getSimpleHistoryQuery(repo.session))
                }
        return handleMesIndications(source, dateName)
    }

    private fun loadMoeCharged(dateName: String) {
        // Charge metadata goes into chargedFields before the MOE charges request; a failure of
        // either reaches handleMoeCharged's error branch, which reports it.
        val source = repo.uiMetadataApi.getSectionMetadata(repo.session, 15, "AbonentChargeDetail", 2)
                .flatMap {
                    it.data.firstOrNull()?.metaData?.let {
                        uiFormsRepo.chargedFields = it
                    }
                    statsRepo.getMoeChargedStats(historyQueries.getMoeChargedHistoryQuery(repo.session))
                }
        return handleMoeCharged(source, dateName)
    }

    private fun loadTkoCharged(dateName: String) {
        // Same metadata section as loadMoeCharged but with 6 as the last argument, stored in
        // primaryFields.
        val source = repo.uiMetadataApi.getSectionMetadata(repo.session, 15, "AbonentChargeDetail",6)
                .flatMap {
                    it.data.firstOrNull()?.metaData?.let {
                        uiFormsRepo.primaryFields = it
                    }
                    statsRepo.getTkoChargedStats(historyQueries.getTkoChargedHistoryQuery(repo.session))
                }
        return processTkoCharged(source, dateName)
    }

    private fun handleMoeCharged(source: Single<ChargedMoeExample>, dateName: String) {
        val disposable = source.subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                        {
                            // Each charge is turned into a row with moeBillsMetadata, then the
                            // rows are sorted newest dtPeriodSafe first before showing and
                            // scrolling.
                            it.data?.let { charged ->
                                val data = mutableListOf<StatsMoeChargedItem>()
                                charged.forEach {
                                    val row = MoeBillFieldParcer().create(it, uiFormsRepo.moeBillsMetadata)
                                    data.add(row)
                                }
                                data.sortWith(Comparator { o1, o2 -> o2.dtPeriodSafe.compareTo(o1.dtPeriodSafe) })
                                viewState.showMoeCharged(data)
                                selectPeriod(data, dateName)
                            }
                            viewState.hideProgress()
                        },
                        {
                            viewState.hideProgress()
                            // MOE charge errors are reported, not only logged.
                            Logger.report(it)
                        }
                )
        addDisposable(disposable)
    }

    private fun processTkoCharged(source: Single<ChargedTkoExample>, dateName: String) {
        val disposable = source.subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                        {
                            // Same flow as MOE charges, with rows mapped by TkoChargedMapper using
                            // getTkoMetadata().
                            it.data?.let { charged ->
                                val data = mutableListOf<StatsTkoChargedItem>()
                                charged.forEach {
                                    val row = TkoChargedMapper().map(it, uiFormsRepo.getTkoMetadata())
                                    data.add(row)
                                }
                                data.sortWith(Comparator { o1, o2 -> o2.dtPeriodSafe.compareTo(o1.dtPeriodSafe) })
                                viewState.showTkoCharged(data)
                                selectPeriod(data, dateName)
                            }
                            viewState.hideProgress()
                        },
                        {
                            viewState.hideProgress()
                            Logger.e(it)
                        }
                )
        addDisposable(disposable)
    }

    private fun loadCounterIds(): Single<List<Int>> {
        // A null vlProvider is passed to getMoeCounters as an empty string; the response becomes
        // ids through counterIds.
        val companyName = repo.accountToAct.vlProvider
        return countersRepo.getMoeCounters(companyName ?: "").map(counterIds)
    }

    private fun loadMoePayments(dateName: String) {
        val source = repo.uiMetadataApi.getSectionMetadata(repo.session, 13, "AbonentPays", 2)
                .flatMap {
                    // Here the whole data of the metadata response is stored, not the first
                    // entry's metaData as in the charge and readings loads.
                    it.data?.let { uiFormsRepo.secondaryFields = it }
                    statsRepo.getMoePaymentStats(historyQueries.getSimpleHistoryQuery(repo.session))
                }
        return processMoePayments(source, dateName)
    }

    private fun loadMesPayments(dateName: String) {
        val source = repo.uiMetadataApi.getSectionMetadata(repo.session, 13, "Pays", 1)
                .flatMap {
                    it.data?.let { uiFormsRepo.optionalFields = it }
                    val statsObs = statsRepo.getMesPaymentStats(historyQueries.getSimpleHistoryQuery(repo.session))
                    val mesPaysObs = statsRepo.getMesPaysHistory(historyQueries.getPaysHistoryQuery(repo.session))
                    // Runs only after the metadata succeeds; stats and pay history are joined as
                    // in loadPaymentsByPeriod, so either failing fails the load.
                    Single.zip(statsObs, mesPaysObs, {stat, pay -> stat + pay })
                }
        return handleMesPayments(source, dateName)
    }

    private fun loadTkoPayments(dateName: String) {
        // Same metadata request as loadMoePayments, including the last argument 2, before the TKO
        // payment request.
        val source = repo.uiMetadataApi.getSectionMetadata(repo.session, 13, "AbonentPays", 2)
                .flatMap {
                    it.data?.let { uiFormsRepo.secondaryFields = it }
                    statsRepo.getTkoPaymentStats(historyQueries.getSimpleHistoryQuery(repo.session))
                }
        return processTkoPayments(source, dateName)
    }

    /**
     * Chain: metadata stored as a side effect, then counter ids, then one readings request per id;
     * indicationIds is replaced here, so later range reloads for provider 2 query these ids.
     */
    private fun loadMoeIndications(dateName: String) {
        val source = repo.uiMetadataApi.getSectionMetadata(repo.session, 11, "AbonentIndications", 2)
                .doOnSuccess {
                    it.data.firstOrNull()?.metaData?.let {
                        uiFormsRepo.indicationFields = it
                    }
                }
                .flatMap { loadCounterIds() }
                .flatMap {
                    indicationIds = it
                    Observable.fromIterable(indicationIds)
                            .flatMap {
                                statsRepo.getMoeIndications(historyQueries.getMoeIndicationsSimpleHistoryQuery(it, repo.session)).toObservable()
                            }.toList()
                }
        return handleMoeIndications(source, dateName)
    }

    companion object
}
