/*
 * Drives a screen that lists a user's accounts and contracts, keeps one of them selected, and
 * loads warnings, banners and payment redirects around that selection. Construction starts banner
 * loading, a one-shot load of accounts and contracts, the live account and contract stream, and
 * the payment redirect channel. Both account sources end in updateAccounts, which stores the list
 * in accountItemsRef, recomputes the provider and picks a selection. Selecting an account entry
 * loads scheduled inspections and KsgOverPay notifications for its service and provider, and
 * pushes its number to the number relay. Results reach the view through LiveData, single events
 * and StatesBatch holders exposed by getters, and every subscription is tied to the view model's
 * lifetime with untilDestroy.
 */
package account.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.live.ConsumableValue
import app.client.core.util.errors.handleError
import app.client.core.domain.Box
import app.client.core.domain.Logger
import app.client.core.domain.feature.Router
import app.events.EventChannel
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.SingleLiveEvent
import app.ui.base.StatesBatch
import app.ui.base.LiveDataHolder
import app.ui.base.subscribeSingle
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeFlowable
import app.account.balance.AccountRepository
import zenrafen.warnings.WarningsSource
import app.notify.ksgoverpay.NotifyKsgOverPayDataSource
import app.auth.AuthService
import app.contract.ContractInteractor
import app.dordatix.data.DordatixRepository
import app.payment.register.PaymentRedirectRepo
import app.promocode.NumberRelay
import app.domain.section.ElementRepo
import app.client.core.domain.feature.cache.CacheInteractor
import app.client.core.domain.feature.banners.BannersInteractor
import app.core.events.AccountsScreen
import app.core.events.CreateAccountScreen
import app.core.events.CreateContractScreen
import app.core.events.PromoScreen as PaymentScreen
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import ru.valledex.lkkcomu.domain.interactor.payment.PaymentRedirect
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.model.pojo.Account
import ru.valledex.lkkcomu.model.pojo.Contract
import account.viewmodel.ServiceSource as AccountItemType
import ru.valledex.lkkcomu.model.pojo.`3`.BannerLegacy
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElement
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.PowerSupplyInfoVisibilityResponse
import ru.valledex.lkkcomu.data.api.model.response.notifyKsgOverPay.NotifyKsgOverPay
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarning

/**
 * The paymentRedirectPipeline parameter is not stored; it is only handed to observeRedirects
 * during init.
 */
class AccountViewModel(
    private val cacheInteractor: CacheInteractor,
    private val accountInteractor: AccountRepository,
    private val contractInteractor: ContractInteractor,
    private val redirectInteractor: PaymentRedirectRepo,
    private val bannersInteractor: BannersInteractor,
    private val catalogAccountChanger: NumberRelay,
    private val schedulers: SchedulerProvider,
    private val router: Router,
    paymentRedirectPipeline: EventChannel<PaymentRedirect>,
    private val zenraFenInteractor: WarningsSource,
    private val notifyKsgOverPayInteractor: NotifyKsgOverPayDataSource,
    private val authorizationRepo: AuthService,
    private val sectionElementInteractor: ElementRepo,
    private val dordaTixContractsInteractor: DordatixRepository
) : BaseViewModel() {

    //Индекс выбранного лицевого счета
    @Volatile
    private var selectedIndex: Int = 0

    /**
     * Holds the latest full list for synchronous reads by getSelectedAccount and
     * selectAccountByService. It is null until the first list arrives, and getAndSet in
     * updateAccounts returns the previous list, which is used to detect added items.
     */
    private val accountItemsRef = AtomicReference<List<AccountItemType>>()
    /**
     * Throttled copy of the list for the view: observeRedirects sets it to null on every new list
     * and posts the sampled list later, so observers should expect a null between lists.
     */
    private val accountItems = MutableLiveData<List<AccountItemType>>()
    /**
     * Emitted only by selectAccountByService, and only when a matching item is found.
     */
    private val selectedIndexEvent = SingleLiveEvent<Int>()
    //Перейти по ссылке
    private val openUrlEvent = MutableLiveData<ConsumableValue<String>>()
    //Добавить л\с или договор
    private val addContractEvent = MutableLiveData<ConsumableValue<Unit>>()
    //отображать инфо об услуге выдачи информации по договорам электроснабжения и иных услуг в мобильном приложении
    private val powerContractMobile = MutableLiveData<Boolean>()
    /** отработка нажатия на баннер */
    private val bannerActionResult = StatesBatch<Unit>()
    /** текст для инфо сообщения об услуге выдачи информации по договорам электроснабжения и иных услуг в мобильном приложении */
    private val dordaTixInfoText = MutableLiveData<String>()
    private val powerSupplyInfoVisibility = StatesBatch<PowerSupplyInfoVisibilityResponse>()

    private val bannerLegacyResult = StatesBatch<Box<BannerLegacy>>()
    private val accountsResult = StatesBatch<Unit>()
    /** Сообщения для пользователя */
    val messageResult = StatesBatch<String>()
    /** отработка загрузки баннеров */
    private val bannerElements = StatesBatch<List<BannerElement>>()

    private val redirectUrlEvent = LiveDataHolder<String>()
    /**
     * Список запланированных проверок
     */
    private val zenraFenWarnings = MutableLiveData<ConsumableValue<List<ZenraFenWarning>>>()
    /**
     * Список НСД
     */
    private val notifyKsgOverPayWarnings = MutableLiveData<ConsumableValue<List<NotifyKsgOverPay>>>()

    /**
     * Plain flags that the view sets and reads through setLoading/isLoading and
     * setCatalogOpen/isCatalogOpen; nothing else in this class reads them.
     */
    private var loading = false
    private var catalogOpen = false

    /**
     * Holds the current notification request, which is replaced on each loadNotifyKsgOverPay call,
     * so a reply for a previously selected account is dropped once a new request starts.
     */
    private var pendingDisposable: Disposable? = null
    // Отдельная подписка, чтобы загрузка НСД не отменяла загрузку проверок
    private var inspectionsDisposable: Disposable? = null

    /**
     * The power-contract flag is seeded from cached settings before any subscription is made.
     * Banners, the one-shot account load, the live streams and the visibility request are then
     * started, and authorizationRepo.reset() runs last, after all of them are subscribed.
     */
    init {
        powerContractMobile.value = authorizationRepo.systemSettings?.powerContractMob
        loadBanners()
        fetchAccountsAndContracts()
        observeRedirects(paymentRedirectPipeline)
        observeDordaTixInfo()
        observePowerContractMobile()
        authorizationRepo.reset()
    }

    //удаляет баннер
    fun removeBanner() {
        bannersInteractor.removeBanner()
            .subscribe({}, Logger::e)
            .untilDestroy()
    }

    /**
     * Returns null while no list has arrived, when the list is empty, or when selectedIndex is out
     * of range, e.g. after selectAccount(5) on a three-item list.
     */
    fun getSelectedAccount(): AccountItemType? {
        val items = accountItemsRef.get() ?: emptyList()
        if (items.isNotEmpty() && selectedIndex in items.indices) {
            return items[selectedIndex]
        }
        return null
    }

    fun getSelectedIndex() = selectedIndex
    fun getPowerContractMobile(): LiveData<Boolean> = powerContractMobile

    /**
     * Banners are cleared on every call, even when the URL is null or rejected. Only http and
     * https are posted; a null scheme, such as a relative path, fails both checks because equals
     * on a null receiver returns false against a non-null string, and mailto:x is dropped as well.
     */
    fun openUrl(s: String?) {
        clearBanners()
        if (s == null)
            return
        val scheme = Uri.parse(s).scheme
        if (scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)) {
            openUrlEvent.postValue(ConsumableValue(s))
        }
    }

    fun observeDordaTixInfo() {
        // Errors are swallowed, so dordaTixInfoText stays unset when the request fails.
        sectionElementInteractor.getTitle(104, 757)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .subscribe(
                { info ->
                    dordaTixInfoText.postValue(info)
                },
                {}
            )
            .untilDestroy()
    }

    /**
     * Убрать баннер
     */
    fun clearBanners() {
        // Called by openUrl before any URL check; errors are only logged.
        bannersInteractor.removeBanners()
            .subscribe({}, Logger::e)
            .untilDestroy()
    }

    fun isLoading(): Boolean {
        return loading
    }

    /**
     * If the list grew or kept its size, the first item not in the previous list (compared by
     * equals) is selected, e.g. [A,B] to [A,B,C] selects index 2. With no previous list, a shorter
     * list, or no new item (indexOf(null) gives -1), it falls back: selectedIndex 3 with a
     * two-item list gives 1, and an empty list gives 0, which getSelectedAccount then treats as no
     * selection.
     */
    fun updateAccounts(accounts: List<AccountItemType>) {
        val previousAccounts = accountItemsRef.getAndSet(accounts)

        val newSelectedIndex = if (previousAccounts == null || previousAccounts.size > accounts.size) {
            -1
        } else {
            accounts.indexOf(accounts.toMutableList().apply { removeAll(previousAccounts) }.firstOrNull())
        }
        // Providers are recomputed before selectAccount, which then loads warnings for the new
        // selection.
        updateProviders(accounts)
        // The fallback keeps the old index, capped at the last index of the new list.
        selectAccount(if (newSelectedIndex == -1) min(selectedIndex, (accounts.size - 1).coerceAtLeast(0)) else newSelectedIndex)
    }


    /**
     * текст для инфо сообщения об услуге выдачи информации по договорам электроснабжения и иных услуг в мобильном приложении
     */
    fun getDordaTixInfoText(): MutableLiveData<String> = dordaTixInfoText

    fun openContractsScreen() {
        router.navigateTo(CreateContractScreen)
    }

    fun openPaymentHistory() {
        router.navigateTo(CreateAccountScreen)
    }

    fun getUrlEvent(): MutableLiveData<ConsumableValue<String>> = openUrlEvent

    fun getNotifyKsgOverPayWarnings(): LiveData<ConsumableValue<List<NotifyKsgOverPay>>> = notifyKsgOverPayWarnings

    fun getZenraFenWarnings(): LiveData<ConsumableValue<List<ZenraFenWarning>>> = zenraFenWarnings

    /**
     * When system settings allow adding a contract, the view gets a one-time event. Otherwise,
     * including when settings are missing, it navigates straight to the contracts screen.
     */
    fun onAddContractClick() {
        if (canAddContract()) {
            addContractEvent.value = ConsumableValue(Unit)
        } else {
            openContractsScreen()
        }
    }

    /**
     * doOnSuccess runs before the URL reaches redirectUrlEvent, so callback fires first on the ui
     * scheduler; it does not run on error.
     */
    fun redirectToPayment(paymentRedirect: PaymentRedirect, callback: () -> Unit = {}) {
        redirectInteractor.getPaymentRedirectUrl(paymentRedirect)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .doOnSuccess { callback() }
            .subscribeSingle(redirectUrlEvent)
            .untilDestroy()
    }

    fun getAccountsResult(): StatesBatch<Unit> = accountsResult

    fun observePowerContractMobile() {
        // Makes a single request and reports its result into powerSupplyInfoVisibility; the
        // boolean powerContractMobile is set separately from system settings in init.
        dordaTixContractsInteractor.getInfoVisibility()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .subscribeSingle(powerSupplyInfoVisibility)
            .untilDestroy()
    }

    fun isCatalogOpen() = catalogOpen

    /**
     * Ids that are not integers are ignored. Matches the first item, account or contract, with
     * that idService; e.g. "42" selects the first entry with idService 42 and posts its index for
     * the view, while no match changes nothing.
     */
    fun selectAccountByService(serviceId: String) {
        val id = serviceId.toIntOrNull() ?: return

        val index = accountItemsRef.get()?.orEmpty().orEmpty().indexOfFirst {
            when (it) {
                is AccountItemType.ContractSource -> it.contract.idService == id
                is AccountItemType.AccountSource -> it.account.idService == id
            }
        }
        if (index >= 0) {
            selectAccount(index)
            selectedIndexEvent.postValue(index)
        }
    }

    /**
     * отображение инфо об услуге выдачи информации по договорам электроснабжения и иных услуг в мобильном приложении
     */
    fun getPowerSupplyInfoVisibility(): StatesBatch<PowerSupplyInfoVisibilityResponse> = powerSupplyInfoVisibility

    /**
     * Подтвердили получение запланированной проверки
     */
    fun acknowledgeInspection(idSchedule: String) {
        // Fire-and-forget on Schedulers.io rather than the injected scheduler provider; the result
        // is discarded.
        zenraFenInteractor.getScheduleWarningsById(idSchedule)
            .subscribeOn(Schedulers.io())
            .subscribe()
            .untilDestroy()
    }

    /**
     * Подтвердили получение уведомления о превышении НСД
     */
    fun acknowledgeNotify(idNotify: String) {
        notifyKsgOverPayInteractor.markAsRead(idNotify)
            .subscribeOn(Schedulers.io())
            .subscribe()
            .untilDestroy()
    }

    fun getRedirectUrlEvent(): LiveDataHolder<String> = redirectUrlEvent

    /**
     * Индекс в списке выбранного аккаунта
     */
    fun getSelectedIndexEvent(): SingleLiveEvent<Int> = selectedIndexEvent

    /**
     * Удалить уведомление о превышении НСД
     */
    fun dismissNotify(idNotify: String) {
        // Like acknowledgeNotify, runs on Schedulers.io with the result discarded; the
        // notification list is not reloaded here.
        notifyKsgOverPayInteractor.deleteNotify(idNotify)
            .subscribeOn(Schedulers.io())
            .subscribe()
            .untilDestroy()
    }

    fun getAddContractEvent(): LiveData<ConsumableValue<Unit>> = addContractEvent

    /**
     * Индикация загрузки
     */
    fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    /**
     * True only when cached system settings exist and the flag is true.
     */
    fun canAddContract() = cacheInteractor.getSystemSettings()?.isContractAddingAvailable == true

    fun setCatalogOpen(isOpen: Boolean) {
        catalogOpen = isOpen
    }

    /**
     * Cancels the previous notification request, if it is still running, before starting one for
     * the given service and provider. Errors are ignored, leaving the last posted list in place.
     */
    fun loadNotifyKsgOverPay(idService: Int, provider: Int) {
        pendingDisposable?.takeUnless { it.isDisposed }?.dispose()
        pendingDisposable = notifyKsgOverPayInteractor.getNotifyList(idService, provider)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .map { ConsumableValue(it) }
            .subscribe({
                           notifyKsgOverPayWarnings.postValue(it)
                       }, {})
            .also { it.untilDestroy() }
    }

    /**
     * Uses the same cancel-then-load pattern as loadNotifyKsgOverPay, on its own disposable, so
     * the two requests never cancel each other.
     */
    fun loadScheduledInspections(idService: Int, provider: Int) {
        inspectionsDisposable?.takeUnless { it.isDisposed }?.dispose()
        inspectionsDisposable = zenraFenInteractor.getWarningsAsc(idService, provider)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .map { ConsumableValue(it) }
            .subscribe(
                { zenraFenWarnings.postValue(it) },
                {}
            )
            .also { it.untilDestroy() }
    }

    /**
     * Stores the position without bounds checks. Only an account entry triggers loads; contract
     * entries and out-of-range positions just change selectedIndex. When present, the account
     * number is pushed to both relay slots.
     */
    fun selectAccount(position: Int) {
        selectedIndex = position
        when (val account = getSelectedAccount()) {
            is AccountItemType.AccountSource -> {
                loadScheduledInspections(account.account.idService, account.account.kdProvider)
                loadNotifyKsgOverPay(account.account.idService, account.account.kdProvider)
                account.account.accountNumber?.let {
                    catalogAccountChanger.pushNumber(it)
                    catalogAccountChanger.pushSecondNumber(it)
                }
            }
            else -> {}
        }
    }

    /**
     * Only account entries matter, and the last setProvider call wins. One account in the MES..MOE
     * range whose id equals MES or MOE sets that provider, even if out-of-range accounts follow. A
     * second in-range account sets ALL and stops, and an in-range id equal to neither gives ALL.
     * With no account entries, setProvider is never called.
     */
    fun updateProviders(accounts: List<AccountItemType>) {
        var selectedProvider: Provider? = null
        for (account in accounts) {
            if (account is AccountItemType.AccountSource) {
                if (account.account.kdProvider in Provider.MES.id..Provider.MOE.id) {
                    selectedProvider?.let {
                        accountInteractor.setProvider(Provider.ALL)
                        return
                    }
                    selectedProvider = when (account.account.kdProvider.toLong()) {
                        Provider.MES.id -> Provider.MES
                        Provider.MOE.id -> Provider.MOE
                        else -> Provider.ALL
                    }
                }
                accountInteractor.setProvider(selectedProvider ?: Provider.ALL)
            }
        }
    }

    fun openAccountsScreen() {
        router.navigateTo(AccountsScreen())
    }

    /**
     * Sets up three subscriptions: the throttled view list, the live merge of contracts and
     * accounts, and the redirect channel.
     */
    fun observeRedirects(pipeline: EventChannel<PaymentRedirect>) {
        // sample emits the newest list at each 500 ms tick and drops earlier ones in that window,
        // so a burst of lists reaches accountItems as one post, up to 500 ms late. The null reset
        // happens at once, on the ui thread that calls onNext.
        val accountsSubject = PublishSubject.create<List<AccountItemType>>()
        // Список сразу сбрасывается, а новый отдаётся не чаще раза в 500 мс
        accountsSubject
            .doOnNext { accountItems.value = null }
            .sample(500L, TimeUnit.MILLISECONDS)
            .subscribe { accountItems.postValue(it) }
            .untilDestroy()

        // combineLatest emits nothing until both streams have emitted once, then rebuilds the
        // whole list whenever either changes. updateAccounts runs before the list is pushed to the
        // subject, so accountItemsRef and the selection are already current. With ignoreElements,
        // accountsResult only sees completion or error.
        Observable.combineLatest(
            contractInteractor.observeContracts(),
            accountInteractor.observeAccounts(),
            BiFunction<List<Contract>, List<Account>, List<AccountItemType>> { contracts, accounts ->
                mutableListOf<AccountItemType>().apply {
                    // Accounts come before contracts, as in fetchAccountsAndContracts, so
                    // selectedIndex points to the same item in either list.
                    accounts.forEach {
                        add(AccountItemType.AccountSource(it))
                    }
                    contracts.forEach {
                        add(AccountItemType.ContractSource(it))
                    }
                }
            })
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .doOnNext {
                updateAccounts(it)
                accountsSubject.onNext(it)
            }
            .ignoreElements()
            .subscribeCompletable(accountsResult)
            .untilDestroy()

        // debounce passes a redirect only after 500 ms with no further one, so rapid repeats
        // collapse to the last. flatMapCompletable starts redirectToPayment as its own
        // subscription and completes at once; when the URL arrives, accounts and contracts are
        // fetched again.
        pipeline.observe()
            .debounce(500L, TimeUnit.MILLISECONDS)
            .flatMapCompletable {
                redirectToPayment(it) { fetchAccountsAndContracts() }
                Completable.complete()
            }
            .subscribe()
            .untilDestroy()
    }

    fun handleBannerClick(banner: BannerLegacy) {
        // Reports into the same bannerActionResult whose loading value onBannerAction checks
        // before acting.
        bannersInteractor.handleClick(banner).subscribeCompletable(bannerActionResult).untilDestroy()

    }

    /**
     * Сразу подгружаем все лица и договоры
     */
    fun fetchAccountsAndContracts() {
        // zipWith waits for both loads; the combiner builds the list in the same
        // accounts-then-contracts order and calls updateAccounts itself. No scheduler is set in
        // this chain, so that call runs on whichever thread delivers the second result.
        accountInteractor.loadAccounts()
            .zipWith(
                contractInteractor.getContracts(),
                BiFunction<List<Account>, List<Contract>, Unit> { accounts, contracts ->
                    mutableListOf<AccountItemType>().apply {
                        accounts.forEach {
                            add(AccountItemType.AccountSource(it))
                        }
                        contracts.forEach {
                            add(AccountItemType.ContractSource(it))
                        }
                        updateAccounts(this)
                    }
                }
            ).ignoreElement()
            .subscribeCompletable(accountsResult)
            .untilDestroy()
    }

    fun loadBanners() {
        // Banner elements stream into bannerElements. loadBanners only triggers a refresh, whose
        // errors go to handleError and are swallowed so the chain completes.
        bannersInteractor.observeBannerElements().subscribeFlowable(bannerElements).untilDestroy()
        bannersInteractor.loadBanners()
            .onErrorResumeNext {
                handleError(it)
                Completable.complete()
            }
            .subscribe()
            .untilDestroy()
    }

    fun onBannerAction(banner: BannerLegacy, accountNumber: String) {
        // Acts only when the banner has actions and the loading value is exactly false; a null
        // loading value also blocks the action.
        if (banner.actions != null && bannerActionResult.loading.value == false) {
            bannersInteractor.handleAction(banner).subscribeCompletable(
                bannerActionResult).untilDestroy()

            // For any kdAction other than 3, the account is also set and the payment screen opens
            // on completion; both chains report into bannerActionResult.
            if (banner.kdAction != 3) {
                accountInteractor.setAccount(accountNumber)
                    .observeOn(schedulers.ui())
                    .doOnComplete { router.navigateTo(PaymentScreen()) }
                    .subscribeCompletable(
                        bannerActionResult
                    )
                    .untilDestroy()
            }
        }
    }

    fun getBannerElements(): StatesBatch<List<BannerElement>> = bannerElements
    fun getBannerLegacyResult(): StatesBatch<Box<BannerLegacy>> = bannerLegacyResult

    fun getAccountItems(): MutableLiveData<List<AccountItemType>> = accountItems
}
