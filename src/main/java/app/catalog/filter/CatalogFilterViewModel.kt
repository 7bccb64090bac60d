/*
 * Drives a catalog filter screen. It loads providers, accounts and regions from catalogInteractor
 * on the io scheduler and publishes them through LiveData, while a mutable FilterServices and the
 * current accountNumber hold the shared filter state. loadData must run first: its zip callback
 * reads the relay's number, starts observeServices and fills accounts, which findAccount's
 * non-null assertion relies on. Each account number from the relay passes through
 * selectAccountByNumber to selectProvider and applyAccount, which set filter fields by provider
 * code and then call the loadServices hook. Subclasses supply isSelectionLocked and the open
 * hooks.
 */
package app.catalog.filter

import app.auth.rate.RatePrompt
import app.account.view.AccountView
import app.account.cache.CacheInteractor
import app.promocode.CatalogGateway
import app.promocode.NumberRelay
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.core.live.ConsumableValue
import app.ext.logError
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.Singles
import kotlin.math.max
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.FilterServices
import ru.valledex.lkkcomu.domain.entity.catalog.Provider
import ru.valledex.lkkcomu.domain.entity.catalog.Region

abstract class CatalogFilterViewModel(
    private val cacheInteractor: CacheInteractor,
    private val rankingRepo: RatePrompt,
    val catalogInteractor: CatalogGateway,
    val catalogAccountChanger: NumberRelay,
    val schedulers: SchedulerProvider,
    val router: AccountView
) : BaseViewModel() {

    protected val filterServices = FilterServices()
    /**
     * An empty value means no account is chosen, and selectProvider resets it to empty whenever
     * the provider changes or becomes null.
     */
    protected var accountNumber = ""

    val loading = MutableLiveData<Boolean>()
    val accounts = MutableLiveData<List<CatalogAccount>>()
    val providers = MutableLiveData<List<Provider>>()
    val regions = MutableLiveData<List<Region>>()
    val indexes = MutableLiveData<Int>()
    val selectionEnabled = MutableLiveData<Boolean>()
    val lsParamsRequired = MutableLiveData<Boolean>()
    val positions = MutableLiveData<PayloadSelection>()
    val accountIndexEvents = MutableLiveData<Int>()
    val reloadEvents = MutableLiveData<ConsumableValue<Unit>>()

    private var cachedAccounts: List<CatalogAccount> = cacheInteractor.cachedAccounts()
    /**
     * Read once at construction and replaced by loadData. selectProviderByName searches this list
     * rather than the LiveData.
     */
    private var cachedProviders: List<Provider> = cacheInteractor.cachedProviders()
    /**
     * A value of -1 means nothing is chosen yet. loadData re-emits the index only when it is not
     * -1.
     */
    var selectedAccountIndex = -1
        private set

    abstract val isSelectionLocked: Boolean

    protected val compositeDisposable = CompositeDisposable()
    protected val requestDisposables = CompositeDisposable()

    fun hasRankingData() = rankingRepo.shouldShowPrompt()

    /**
     * Throws if accounts has never been set, so call it only after loadData's zip result has
     * arrived.
     */
    protected fun findAccount(accountNumber: String) = accounts.getValue()!!
            .find { it.number == accountNumber }

    /**
     * Reloads accounts for the given provider code and then recomputes positions, using -1 as the
     * current provider when the filter has none.
     */
    private fun loadAccounts(kdProvider: Long?) {
        catalogInteractor.getAccounts(kdProvider)
                .subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .subscribe({
                    accounts.setValue(it)
                    updateSelectedPositions(
                            accounts.getValue() ?: emptyList(),
                            providers.getValue() ?: emptyList(),
                            filterServices.kdProvider ?: -1L
                    )
                }, { logError(it) })
                .untilDestroy()
    }

    /**
     * The index is used only as a change guard, so calling this twice with 3 loads services once.
     * The account comes from the stored accountNumber, not from the index.
     */
    fun selectAccountIndex(categoryId: Long?, index: Int) {
        if (selectedAccountIndex != index) {
            selectedAccountIndex = index
            val account = findAccount(accountNumber)
            filterServices.idService = account?.idService
            filterServices.paidServiceGroup = categoryId
            loadServices()
        }
    }

    /**
     * When the code is unchanged and non-null, nothing reloads and accountNumber is kept. A new
     * code reloads accounts, runs the hook and clears the number.
     */
    protected fun selectProvider(kdProvider: Long?) {
        val selectedProvider = filterServices.kdProvider != kdProvider
        if (selectedProvider) {
            filterServices.kdProvider = kdProvider
            loadAccounts(kdProvider)
            onProviderChanged(kdProvider, filterServices.idService)
        }
        if (kdProvider == null || selectedProvider) {
            accountNumber = ""
        }
    }

    /**
     * An unknown name gives a null code, which clears accountNumber. applyAccount then sees the
     * current accounts list, because loadAccounts finishes asynchronously.
     */
    fun selectProviderByName(provider: String) {
        selectProvider(cachedProviders.find { it.nmProvider == provider }?.kdProvider)
        applyAccount(findAccount(accountNumber))
    }

    fun selectRegion(kdRegion: Long?) {
        filterServices.kdRegion = kdRegion
        loadServices()
    }

    internal fun clearDisposables() {
        compositeDisposable.clear()
    }

    open fun loadServices() = selectPaidServices(filterServices.paidServiceGroup, filterServices.idService)

    open fun onProviderChanged(kdProvider: Long?, idService: String?) = Unit

    open fun selectPaidServices(position: Long?, query: String?) = Unit

    open fun onSelectionCleared() = Unit

    private fun applyAccount(account: CatalogAccount?) {
        accountNumber = account?.number.orEmpty()
        filterServices.idService = account?.idService

        updateSelectedPositions(
                accounts.getValue() ?: emptyList(),
                providers.getValue() ?: emptyList(),
                filterServices.kdProvider ?: -1L
        )

        // With no vlProvider, the region, meter type and department are cleared and extra account
        // parameters are marked as required.
        if (account?.vlProvider == null) {
            lsParamsRequired.setValue(true)
            applyParams(filterServices)
            loadServices()
        } else {
            when (account.kdProvider) {
                1L -> {
                    // Provider code 1 fetches region, meter type and department for the account
                    // asynchronously. Parameters stay required only if the account has no
                    // idService.
                    if (!isSelectionLocked) {
                        catalogInteractor
                                .getLsPaidParams(account.vlProvider)
                                .observeOn(schedulers.mainScheduler)
                                .subscribe({
                                    applyParams(
                                            filterServices,
                                            it.kdRegion,
                                            it.idMeterType,
                                            it.idDepartment
                                    )
                                    loadServices()
                                    lsParamsRequired.setValue(account.idService.isNullOrEmpty())
                                }, { logError(it) })
                                .untilDestroy()
                    } else {
                        lsParamsRequired.setValue(false)
                    }
                }
                // Code 6 leaves the filter and lsParamsRequired untouched and does not reload
                // services.
                6L -> {
                    // nop
                }
                else -> {
                    // For example, code 2 sets region 2 and marks parameters as not required,
                    // while code 3 clears the region and marks them as required.
                    val kdRegion = if (account.kdProvider == 2L) 2L else null
                    lsParamsRequired.setValue(kdRegion == null)
                    applyParams(filterServices, kdRegion)
                    loadServices()
                }
            }
        }
    }

    /**
     * Arguments left out default to null, so a short call clears the corresponding fields.
     */
    private fun applyParams(
            services: FilterServices,
            kdRegion: Long? = null,
            idMeterType: Long? = null,
            idDepartment: Long? = null
    ) {
        services.kdRegion = kdRegion
        services.idMeterType = idMeterType
        services.idDepartment = idDepartment
    }

    /**
     * With accountNumber "x", accounts [x with code 2] and providers [code 1, code 2], this emits
     * (1, 0). A provider missing from the list is clamped to 0. Without a matching account, the
     * account index is -1 and the provider index can also be -1.
     */
    private fun updateSelectedPositions(accounts: List<CatalogAccount>,
                                        providers: List<Provider>,
                                        currentProvider: Long) {
        val accountIdx = accounts.indexOfFirst { it.number == accountNumber }
        if (accountIdx >= 0) {
            val account = accounts[accountIdx]
            val providerIdx = providers.indexOfFirst { it.kdProvider == account.kdProvider }
            positions.setValue(PayloadSelection(
                    max(0, providerIdx),
                    max(0, accountIdx)
            ))
        } else {
            positions.setValue(PayloadSelection(providers.indexOfFirst { it.kdProvider == currentProvider }, -1))
        }
    }

    fun loadData() {
        if (selectedAccountIndex != -1) {
            accountIndexEvents.setValue(selectedAccountIndex)
        }

        Singles.zip(
                catalogInteractor.getProviders(),
                catalogInteractor.getAccounts()
        ).subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .doOnSubscribe { loading.setValue(true) }
                .doFinally { loading.setValue(false) }
                .subscribe({
                    // The relay's current number is read before accounts is set, so findAccount
                    // below sees the fresh list.
                    accountNumber = catalogAccountChanger.observeSecondNumbers().getValue().orEmpty()
                    // Each call adds another subscription to compositeDisposable, and those
                    // subscriptions persist until clearDisposables runs.
                    observeServices()

                    cachedProviders = it.first
                    providers.setValue(it.first)

                    cachedAccounts = it.second
                    accounts.setValue(it.second)

                    // The hook receives the first provider that has a code, together with the
                    // current account's idService.
                    val initProvider = it.first.firstOrNull { it.kdProvider != null }
                    onProviderChanged(initProvider?.kdProvider, findAccount(accountNumber)?.idService)
                }, { logError(it) })
                .untilDestroy()

        // Regions are fetched only when selection is not locked.
        if (!isSelectionLocked) {
            catalogInteractor
                    .getRegions()
                    .subscribeOn(schedulers.ioScheduler)
                    .observeOn(schedulers.mainScheduler)
                    .subscribe({
                        regions.setValue(it)
                    }, {
                        logError(it)
                    })
                    .untilDestroy()
        }

        if (hasRankingData()) {
            // postValue delivers the event later on the main thread.
            reloadEvents.postValue(ConsumableValue(Unit))
        }
    }

    private fun observeServices() {
        // distinctUntilChanged skips a repeated number, so pushing the same account again does not
        // reapply it.
        catalogAccountChanger
                .observeNumbers()
                .distinctUntilChanged()
                .subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .doOnSubscribe { loading.setValue(true) }
                .doFinally { loading.setValue(false) }
                .subscribe({ selectAccountByNumber(it) }, { logError(it) })
                .addTo(compositeDisposable)
    }

    /**
     * A null, empty or unknown number falls back to the first account. An empty list gives null,
     * which clears the provider and marks parameters as required.
     */
    private fun selectAccountByNumber(accountNumber: String?) {
        val account = if (accountNumber.isNullOrEmpty()) {
            null
        } else {
            findAccount(accountNumber)
        } ?: accounts.getValue()!!.firstOrNull()

        catalogInteractor.setCurrentAccount(account)
        filterServices.idService = account?.idService
        selectProvider(account?.kdProvider)
        applyAccount(account)
    }

    /**
     * A non-null number reaches selection through the relay and observeServices. A null number
     * selects the first account directly.
     */
    fun onAccountChanged(number: String?) {
        if (number != null) {
            catalogInteractor.setCurrentAccount(findAccount(number))
            catalogAccountChanger.pushNumber(number)
        } else {
            selectAccountByNumber(null)
        }
    }
}
