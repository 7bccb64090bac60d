/*
 * Backs an account overview screen. On construction it starts independent Rx loads; most first
 * resolve the account by number and then fill a StatesBatch or LiveData with indicators, account
 * data, banners, the payment title, the gift button, warnings and a section element. User actions
 * usually call setAccount or findAccount first and navigate through the router only after that
 * completes, with progress and errors reported through navigateEvent. Banners rotate on a
 * CountDownTimer that restarts itself while more than one banner exists. Every subscription is
 * registered with addDisposable, and onCleared also cancels the timer.
 */
package account.overview

import android.net.Uri
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.balance.AccountRepository
import app.account.cache.CacheInteractor
import app.core.events.AccountInfoScreen
import app.core.events.AccountInspectionsScreen
import app.core.events.BalanceDetailsScreen
import app.core.events.DefaultScreen
import app.core.events.IndicationPassScreen
import app.core.events.NotificationHistoryScreen
import app.core.events.NotificationsScreen
import app.core.events.PromoScreen
import app.core.events.GiftButtonBrowserScreen
import app.core.live.ConsumableValue
import app.navigation.router.AppRouter
import app.counter.CounterInteractor
import app.domain.section.ElementRepo
import app.domain.section.UiMetadataCache
import app.ext.logError
import app.metrics.AppMetricTools
import app.metrics.MetricEvent
import app.payment.promo.data.PromoEventsDataSource
import app.payment.promo.mapper.PromoEventUiMapper
import notifications.ui.NotificationsFragment.Companion.AccountItemType
import app.ui.base.BaseViewModel
import app.ui.base.StatesBatch
import app.ui.base.SingleLiveEvent
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeObservable
import app.ui.base.subscribeSingle
import app.banner.BannerInteractor
import app.domain.BalanceParamsProvider
import ui.giftbutton.GiftButton
import ui.giftbutton.GiftButtonRepo
import zenrafen.warnings.WarningsSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarning
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.PrShowBudget
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesAccountInfo
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills.IndicatorAndPayAvailData
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElement
import ru.valledex.lkkcomu.presentation.screen.payment.promo.model.PromoEventUi

class AccountOverviewViewModel(
    private val accountNumber: String,
    val accountKind: Int,
    private val uiMetadataCachedRepo: UiMetadataCache,
    cacheInteractor: CacheInteractor,
    private val accountInteractor: AccountRepository,
    private val bannerInteractor: BannerInteractor,
    private val promoEventsInteractor: PromoEventsDataSource,
    private val countersTransmissionInteractor: CounterInteractor,
    private val zenraFenInteractor: WarningsSource,
    private val balanceParamsProvider: BalanceParamsProvider,
    private val router: AppRouter,
    private val giftButtonInteractor: GiftButtonRepo,
    private val appMetricsTools: AppMetricTools,
    private val sectionElementInteractor: ElementRepo
) : BaseViewModel() {

    /**
     * Filled only by onPaymentAccountClick, and only when the account has at least one promo
     * event; each list is wrapped in ConsumableValue so it is handled once.
     */
    private val promoEventsLiveData = MutableLiveData<ConsumableValue<List<PromoEventUi>>>()
    val promoEvents: LiveData<ConsumableValue<List<PromoEventUi>>>
        get() = promoEventsLiveData
    /**
     * Becomes true once the warnings request returns a non-empty list, and stays false if that
     * request fails.
     */
    private val budgetVisible = MutableLiveData(false)
    val budgetVisibility: LiveData<Boolean>
        get() = budgetVisible
    /**
     * Filled once by loadScheduledInspections; until that completes, openScheduledInspections
     * passes an empty list.
     */
    private val scheduledInspections: MutableList<ZenraFenWarning> = ArrayList()

    /**
     * Receives every account emission from observeAccount, including those that also carry a
     * detailsError.
     */
    val accountData = StatesBatch<Account>()
    val detailsEvent = StatesBatch<Unit>()
    val navigateEvent = StatesBatch<Unit>()
    val indicatorAndPayData = StatesBatch<IndicatorAndPayAvailData>()
    val giftButtonData = StatesBatch<GiftButton>()
    val paymentBannerTitle = StatesBatch<String?>()
    val promoUrlData = MutableLiveData<ConsumableValue<String?>>()
    val errorData = SingleLiveEvent<Throwable?>()

    /**
     * Replaced as a whole by setBanners; showNextBanner reads it to pick the next element.
     */
    private var banners: List<BannerElement> = emptyList()

    val bannerElementData = MutableLiveData<ConsumableValue<BannerElement?>>()
    /**
     * The setting is in seconds and is converted to milliseconds; with no settings the default 180
     * gives 180000 ms between banners.
     */
    private val bannerRotationMs = (cacheInteractor.getSystemSettings()?.adContainerRotationTime ?: 180L) * 1000
    private var bannerTimer: CountDownTimer? = null

    /**
     * Independent of mesAccountInfoData; it changes only through setMesAccountInfo and is not
     * updated by getLsInfo.
     */
    private var mesAccountInfo: MesAccountInfo? = null
    private val mesAccountInfoData = MutableLiveData<MesAccountInfo?>(null)
    val mesAccountInfoLiveData: LiveData<MesAccountInfo?>
        get() = mesAccountInfoData
    private val prShowBudgetData = MutableLiveData<List<PrShowBudget>>(listOf())
    val prShowBudget: LiveData<List<PrShowBudget>>
        get() = prShowBudgetData

    val sectionElementData = StatesBatch<Element?>()

    /**
     * Each load subscribes asynchronously, so the call order only sets when each request starts,
     * not when its result arrives.
     */
    init {
        loadIndicators()
        loadAccount()
        loadBanners()
        loadPaymentBannerTitle()
        loadGiftButton()
        loadScheduledInspections()

        (prShowBudget as MutableLiveData<List<PrShowBudget>>).value = cacheInteractor.getSystemSettings()?.prShowBudget

        // Loads a single section element into sectionElementData.
        loadSectionElements()
    }

    private fun loadAccount() {
        // The lambda posts the loading state to accountData when observation begins. doOnNext also
        // forwards a detailsError to errorData while the account still reaches accountData.
        accountInteractor.observeAccount(accountNumber) { accountData.postLoading(true) }
            .doOnNext { account -> if (account.detailsError != null) errorData.postValue(account.detailsError) }
            .subscribeObservable(accountData)
            .let { addDisposable(it) }
    }

    private fun loadBanners() {
        // Banners are requested by the account's idService. Failures are only logged, so
        // bannerElementData stays unset and no rotation starts.
        accountInteractor.loadAccount(accountNumber)
            .flatMapObservable { bannerInteractor.getBanners(it.idService) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setBanners(it) }, { it.logError() })
            .let { addDisposable(it) }
    }

    private fun loadGiftButton() {
        accountInteractor.loadAccount(accountNumber)
            .flatMap { giftButtonInteractor.loadGiftButton(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSingle(giftButtonData)
            .let { addDisposable(it) }
    }

    /**
     * No subscribeOn here, so the request runs on whatever thread the repository's Single uses.
     */
    private fun loadIndicators() = accountInteractor.loadIndicatorAndPayAvail(accountKind)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeSingle(indicatorAndPayData)
        .let { addDisposable(it) }


    private fun loadPaymentBannerTitle() {
        // The title is derived from the account by balanceParamsProvider; this chain sets no
        // schedulers.
        accountInteractor.loadAccount(accountNumber)
            .map { balanceParamsProvider.getPaymentTitle(it) }
            .subscribeSingle(paymentBannerTitle)
            .let { addDisposable(it) }
    }


    private fun loadPromoEvents(account: Account): Single<List<PromoEventUi>> {
        val eventsSingle = promoEventsInteractor.getPromoEvents(account.idService)
        val elementsSingle = uiMetadataCachedRepo.getElementsList(100)
        // Both Singles must succeed. The mapper combines the events with the UI elements list, and
        // if either call fails the zipped Single fails.
        return Singles.zip(eventsSingle, elementsSingle) { events, elements ->
            PromoEventUiMapper().toPromoEventUiList(PromoEventUiMapper.PromoType.MIR, events, elements)
        }
    }

    private fun loadSectionElements() = sectionElementInteractor.getElement(100, 811)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeSingle(sectionElementData)
        .let { addDisposable(it) }

    private fun loadScheduledInspections(){
        // observeOn sits before flatMap, so the warnings request is subscribed from the main
        // thread once the account arrives.
        accountInteractor.loadAccount(accountNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { zenraFenInteractor.getWarningsDesc(it.idService, it.kdProvider)
            }.doOnSuccess { budgetVisible.postValue(it.isNotEmpty()) }
            .subscribe(scheduledInspections::addAll, { it.logError() })
            .let { addDisposable(it) }
    }

    /**
     * Does nothing unless accountKind is 1. The result is posted to mesAccountInfoLiveData, and
     * errors are only logged.
     */
    fun getLsInfo(){
        if (accountKind == 1) accountInteractor.loadAccount(accountNumber)
            .flatMap { accountInteractor.loadMesAccountInfo(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { mesAccountInfoData.postValue(it) }
            .subscribe({}, { it.logError() })
            .let { addDisposable(it) }
    }

    fun openPromoEvent(promoEvent: PromoEventUi.Mir) {
        router.navigateTo(PromoScreen(promoEvent))
    }

    fun openScheduledInspections() {
        // The cast holds because the list is created as an ArrayList.
        router.navigateTo(AccountInspectionsScreen(scheduledInspections as ArrayList<ZenraFenWarning>))
    }

    fun openAccountInformation() {
        // navigateTo runs only after setAccount completes. subscribeCompletable reports the
        // Completable's state to navigateEvent, so a failure there means no navigation.
        accountInteractor.setAccount(accountNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { router.navigateTo(AccountInfoScreen) }
            .subscribeCompletable(navigateEvent)
            .let { addDisposable(it) }
    }

    fun onApplyPromoEvent(promoEvent: PromoEventUi) {
        // Fire-and-forget: the participation request runs in the background, and any failure is
        // logged without feedback through a LiveData.
        accountInteractor.loadAccount(accountNumber)
            .subscribeOn(Schedulers.io())
            .flatMapCompletable {
                promoEventsInteractor.participatePromoEvent(promoEvent.id, it.idService)
            }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.logError() })
            .let { addDisposable(it) }
    }

    fun openBalanceDetails() {
        accountInteractor.setAccount(accountNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { router.navigateTo(BalanceDetailsScreen) }
            .subscribeCompletable(navigateEvent)
            .let { addDisposable(it) }
    }

    fun setPromoUrl(promoUrl: String?) {
        // Only web URLs (http or https) are forwarded
        promoUrl?.takeIf {
            val scheme = Uri.parse(it).scheme
            scheme != null && (scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true))
        }?.also {
            promoUrlData.postValue(ConsumableValue(it))
        }
    }

    fun onBannerElementClose() {

        accountInteractor.loadAccount(accountNumber)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { account ->
                    val idService = account.idService
                    // Reads whichever banner is current when the account arrives on the io thread;
                    // this can be null if no banner is shown.
                    val element = bannerElementData.value?.peekContent()
                    bannerInteractor.closeBanner(idService, element)
                },
                { it.logError() }
            )
            .let { addDisposable(it) }
    }

    fun hasPrShowBudget(): Boolean {
        // The last entry whose kdProvider equals accountKind decides the result. With no match, or
        // no list, the result is false. Example: entries (1, true) then (1, false) with
        // accountKind 1 give false.
        var status = false
        prShowBudget.value?.forEach {
            if (it.kdProvider == accountKind) status = it.isPrShowBudget
        }
        return status
    }

    fun onGiftButtonClick(giftButton: GiftButton) {
        // A gift button without a link leads nowhere.
        giftButton.link?.let {
            router.navigateTo(GiftButtonBrowserScreen(it))
        }
    }

    fun openAccountScreen() {
        // Like the other setAccount flows, it opens the account notification history only after
        // setAccount completes.
        accountInteractor.setAccount(accountNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { router.navigateTo(NotificationHistoryScreen(AccountItemType.ACCOUNT)) }
            .subscribeCompletable(navigateEvent)
            .let { addDisposable(it) }
    }

    fun onPaymentAccountClick() {
        // Example: an empty promo list sends the metric event and opens PromoScreen with no event.
        // A non-empty list is posted to promoEvents instead, with no navigation. ignoreElement
        // turns the chain into a Completable so navigateEvent can track it.
        accountInteractor.findAccount(accountNumber)
            .subscribeOn(Schedulers.io())
            .flatMap(::loadPromoEvents)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { promos ->
                if (promos.isEmpty()) {
                    appMetricsTools.sendEvent(MetricEvent.NavigateElectricityBillsMes)
                    router.navigateTo(PromoScreen())
                } else promoEventsLiveData.postValue(ConsumableValue(promos))
            }
            .ignoreElement()
            .subscribeCompletable(navigateEvent)
            .let { addDisposable(it) }
    }

    fun onTransmissionAccountClick() {
        // The metric is sent on every click, before knowing whether the agreement request
        // succeeds.
        appMetricsTools.sendEvent(MetricEvent.InitiatingTransferIndicationsClickEvent)
        accountInteractor.findAccount(accountNumber)
            .flatMapCompletable { countersTransmissionInteractor.createAccountAgreement(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { router.navigateTo(IndicationPassScreen) }
            .subscribeCompletable(navigateEvent)
            .let { addDisposable(it) }
    }

    fun openBillsHistory() {
        router.navigateTo(DefaultScreen)
    }

    /**
     * Unlike the other setAccount flows, this returns the result of addDisposable.
     */
    fun openNotifications() = accountInteractor
        .setAccount(accountNumber)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnComplete { router.navigateTo(NotificationsScreen) }
        .subscribeCompletable(navigateEvent)
        .let { addDisposable(it) }

    // Shows the banner after the current one, wrapping around to the first
    private fun showNextBanner() = banners.size.let { size ->
        if (size > 1) {
            val current = bannerElementData.value?.peekContent()
            // indexOf gives -1 when the current value is null or no longer in the list, so the
            // next index is 0 and the first banner is shown.
            val currentIndex = banners.indexOf(current)
            // Example with 3 banners: index 0 goes to 1, index 1 goes to 2, and index 2 is not
            // below 2, so it wraps to the first.
            val nextBanner = if (currentIndex < size - 1) {
                banners[currentIndex + 1]
            } else {
                banners.first()
            }
            bannerElementData.postValue(ConsumableValue(nextBanner))
            // Restarting here keeps the rotation going; with one banner or none, nothing posts and
            // the timer is not restarted.
            startBannerTimer()
        }
    }


    fun setMesAccountInfo(mesAccountInfo: MesAccountInfo?) {
        this.mesAccountInfo = mesAccountInfo
    }

    fun getMesAccountInfo(): MesAccountInfo? = mesAccountInfo

    companion object {
        val notificationProviderIds = listOf(1, 10, 12, 13, 7, 5, 11)
    }

    private fun setBanners(newBanners: List<BannerElement>) {
        // toMutableList copies the input, so later changes to the caller's list do not change the
        // rotation.
        banners = newBanners.toMutableList()
        if (banners.isNotEmpty()) {
            bannerElementData.postValue(ConsumableValue(banners.first()))
            // A single banner is shown without a timer, since rotation would only repost the same
            // element.
            if (banners.size > 1) {
                startBannerTimer()
            }
        } else {
            // An empty result posts a wrapped null, clearing any banner shown before.
            bannerElementData.postValue(ConsumableValue(null))
        }
    }

    fun startBannerTimer() {
        // Cancelling first keeps at most one timer alive, even when setBanners and showNextBanner
        // both start one.
        bannerTimer?.cancel()
        // Setting the interval equal to the total duration means the timer only matters for
        // onFinish, which shows the next banner and starts a fresh timer. This repeats while more
        // than one banner exists, until onCleared cancels the timer.
        bannerTimer = object : CountDownTimer(bannerRotationMs, bannerRotationMs) {
            // Ticks are ignored because the interval equals the duration; only onFinish matters.
            override fun onTick(millisUntilFinished: Long) = Unit
            override fun onFinish() = showNextBanner()
        }.start()
    }

    override fun onCleared() {
        // Without this cancel, a pending timer would still fire onFinish and keep posting banners
        // after the view model is cleared.
        bannerTimer?.cancel()
        super.onCleared()
    }
}
