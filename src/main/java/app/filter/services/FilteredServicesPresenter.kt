/*
 * Holds the filter state for an ordered-services screen and keeps it in step with the account,
 * provider and period chosen by the user. loadData fetches providers and accounts together, then
 * picks an account number, which runs selectAccount through the observable property. Selection
 * either changes the provider, which reloads that provider's accounts in the background, or writes
 * the account and provider into the shared filter. Every change that alters the filter publishes
 * list positions to LiveData and calls the subclass's render, which reads the filter.
 */
package app.filter.services

import app.account.view.AccountView
import app.account.cache.CacheInteractor
import app.promocode.CatalogGateway
import app.promocode.NumberRelay
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.core.events.PayScreen
import app.ext.logError
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import java.util.Calendar
import java.util.Date
import kotlin.properties.Delegates
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.DogovorInfo
import ru.valledex.lkkcomu.domain.entity.catalog.FilterOrderedServices
import ru.valledex.lkkcomu.domain.entity.catalog.Provider
import ru.valledex.lkkcomu.domain.entity.catalog.VlData

abstract class FilteredServicesPresenter(
        cacheInteractor: CacheInteractor,
        val catalogInteractor: CatalogGateway,
        private val catalogAccountChanger: NumberRelay,
        val schedulers: SchedulerProvider,
        val router: AccountView

) : BaseViewModel() {

    /**
     * Is true while the combined request in loadData is running, and false once it succeeds, fails
     * or is disposed.
     */
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    val serviceUnavailableMessage = "Сервис временно не доступен. Попробуйте выполнить операцию позднее"

    /**
     * Becomes true only after a successful loadData, so refreshIfLoaded does nothing before then.
     */
    private var dataLoaded = false

    enum class PeriodType {

        THREE_MONTH, SIX_MONTH, ONE_YEAR, THREE_YEAR;

        companion object {
            /**
             * Index 0 to 3 maps in declaration order, so the index equals the ordinal. Any other
             * value throws IllegalArgumentException.
             */
            fun fromIndex(index: Int) =
                    when (index) {

                        0 -> THREE_MONTH
                        1 -> SIX_MONTH
                        2 -> ONE_YEAR
                        3 -> THREE_YEAR
                        else -> throw IllegalArgumentException("Wrong period type")
                    }
        }
    }

    /**
     * The index fields hold positions in the current lists, as set by publishFilter. They are -1
     * when the value is absent.
     */
    val periodIndexLiveData = MutableLiveData<Int>()
    val accountsLoadingLiveData = MutableLiveData<Boolean>()
    val accountsLiveData = MutableLiveData<List<CatalogAccount>>()
    val accountIndexLiveData = MutableLiveData<Int>()

    val providersLiveData = MutableLiveData<List<Provider>>()
    val providerIndexLiveData = MutableLiveData<Int>()
    val accountNumberLiveData = MutableLiveData<String>()

    /**
     * The default matches the filter's initial window, which starts three months back.
     */
    var selectedPeriod = PeriodType.THREE_MONTH
        private set
    /**
     * This single mutable object is written by every selection method and read by render. It
     * starts with no provider and a window from three months ago to now.
     */
    val filter = FilterOrderedServices(
            "",
            0L,
            Calendar.getInstance().let {
                it.add(Calendar.MONTH, -3)
                it.time
            },
            Date()
    )

    val subscriptions = CompositeDisposable()
    private val refreshSubscriptions = CompositeDisposable()

    /**
     * Seeded from the cache so selectProvider can match names before loadData returns.
     */
    private var accountsList: List<CatalogAccount> = cacheInteractor.cachedAccounts()
    private var providersList: List<Provider> = cacheInteractor.cachedProviders()

    // Re-selects the account whenever the number changes or a non-empty number is set again
    var accountNumber by Delegates.observable("") { _, old, new ->
        if (old.isNotEmpty() && new.isNotEmpty() || old != new) {

            // Assigning "" when the value is already "" does nothing. Any other assignment re-runs
            // selection.
            selectAccount(new)
        }
    }

    abstract fun render()

    fun loadData() {

        // The zip waits for both requests. If either fails, only the error is logged, and
        // dataLoaded stays false.
        Singles.zip(catalogInteractor.getProviders(), catalogInteractor.getAccounts())
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .doOnSubscribe {

                    loadingLiveData.setValue(true)
                }
                .doFinally {

                    loadingLiveData.setValue(false)
                }
                .subscribe({ (inputProviders, inputAccounts) ->

                    providersList = inputProviders
                    providersLiveData.setValue(inputProviders)
                    accountsList = inputAccounts
                    accountsLiveData.setValue(inputAccounts)

                    // Reads the number currently held by the relay, with an empty string when
                    // there is none.
                    val selectedNumber = catalogAccountChanger.observeSecondNumbers().getValue() ?: ""
                    val numbers = inputAccounts.map { it.number }
                    // Keep the previously selected number if it is still among the loaded accounts
                    accountNumber = if (!numbers.contains(selectedNumber)) numbers.firstOrNull() ?: "" else selectedNumber
                    // Set after accountNumber, so the selection triggered above has already run.
                    dataLoaded = true
                }, {

                    logError(it)
                })
                .untilDestroy()
    }

    /**
     * Navigation happens only when the contract has a pay URL. The filter's account number is
     * passed along, or an empty string if it is null.
     */
    open fun openPayment(vlData: VlData, dogovorInfo: DogovorInfo) {
        val payUrl = dogovorInfo.getPayUrl()
        if (payUrl != null) {

            router.navigate(
                    PayScreen(

                            payUrl,
                            filter.accountNumber ?: ""
                    )
            )
        }
    }

    fun openUrl(url: String) {
        router.navigate(PayScreen(url))
    }

    fun refreshIfLoaded() {
        if (dataLoaded) {
            render()
        }
    }

    /**
     * If the provider differs, changeProvider hands off to the asynchronous reload, and
     * applyFilter is skipped. Otherwise render runs only when applyFilter reports a change. The
     * requested number, not the fallback account's number, goes into the filter.
     */
    private fun selectAccount(accountNumber: String?) {
        var account: CatalogAccount? = null

        if (!accountNumber.isNullOrEmpty()) {
            account = findAccountByNumber(accountNumber)
        }

        // Fall back to the first loaded account
        if (account == null) {
            account = accountsLiveData.getValue()!!.firstOrNull()
        }

        if (!changeProvider(account?.kdProvider) && applyFilter(accountNumber, account?.kdProvider)) {
            render()
        }
    }

    /**
     * Derives both indices from the filter, so both must be updated before this call.
     */
    private fun publishFilter() {
        accountIndexLiveData.setValue(indexOfAccount(filter.accountNumber))
        providerIndexLiveData.setValue(indexOfProvider(filter.provider))
    }

    /**
     * Writes the filter directly without publishing indices. A null number is ignored.
     */
    fun changeAccountNumber(accountNumber: String?) {
        if (accountNumber != null) {
            filter.accountNumber = accountNumber
            render()
        }
    }

    /**
     * fromIndex runs first, so an invalid index throws before the filter is touched.
     */
    fun selectPeriod(periodIndex: Int) {

        selectedPeriod = PeriodType.fromIndex(periodIndex)
        val now = Date()
        filter.startTime = calculateStartDate(periodIndex)
        filter.endTime = now

        render()
    }

    /**
     * An unknown name gives a null provider, which clears the provider if one was set.
     */
    fun selectProvider(provider: String) {
        val found =
                providersList.firstOrNull { it.nmProvider == provider }
        changeProvider(found?.kdProvider)
    }

    fun clearSubscriptions() {
        refreshSubscriptions.clear()
    }

    fun findAccountByNumber(accountNumber: String?): CatalogAccount? {
        return accountsLiveData.getValue()!!.firstOrNull { it.number == accountNumber }
    }

    /**
     * Returns -1 when the number is absent or no account list has been set.
     */
    fun indexOfAccount(accountNumber: String?): Int {
        return accountsLiveData.getValue().orEmpty().indexOfFirst { it.number == accountNumber }
    }

    fun indexOfProvider(provider: Long?): Int {
        return (providersLiveData.getValue() ?: emptyList()).indexOfFirst {
            it.kdProvider == provider
        }
    }

    /**
     * Replaces the visible account list with this provider's accounts. It keeps the relay's number
     * if present, otherwise it takes the first account.
     */
    private fun selectAccountForProvider(providerId: Long?) {

        catalogInteractor.getAccounts(providerId)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe({ inputAccounts ->
                    accountsLiveData.setValue(inputAccounts)

                    val selectedNumber = catalogAccountChanger.observeSecondNumbers().getValue() ?: ""
                    val numbers = inputAccounts.map { it.number }
                    // Falls back to the first account, or to none on an empty list.
                    val number = if (!numbers.contains(selectedNumber)) numbers.firstOrNull() else selectedNumber

                    if (applyFilter(number, providerId)) {
                        render()
                    } else {
                        // Indices are still republished, because the new list can put the same
                        // account at a different position.
                        publishFilter()
                    }
                }, {
                    logError(it)
                })
                .untilDestroy()
    }

    /**
     * Returns true and publishes indices only when the account or the provider differs from the
     * filter.
     */
    private fun applyFilter(accountNumber: String?, providerId: Long?): Boolean {
        if (filter.accountNumber != accountNumber || filter.provider != providerId) {

            filter.accountNumber = accountNumber
            filter.provider = providerId

            publishFilter()
            return true
        }
        return false
    }

    /**
     * The provider is written before the reload, so the callback's applyFilter reports a change
     * only when the account number differs.
     */
    fun changeProvider(provider: Long?): Boolean {
        if (filter.provider != provider) {

            filter.provider = provider
            selectAccountForProvider(provider)
            return true
        }
        return false
    }

    /**
     * For example, index 2 subtracts one year from now. An index outside 0 to 3 returns the
     * current time unchanged.
     */
    fun calculateStartDate(periodIndex: Int): Date {

        val now = Date()
        val startDate = Calendar.getInstance().apply {

            time = now

            when (periodIndex) {

                PeriodType.THREE_MONTH.ordinal -> add(Calendar.MONTH, -3)
                PeriodType.SIX_MONTH.ordinal -> add(Calendar.MONTH, -6)
                PeriodType.ONE_YEAR.ordinal -> add(Calendar.YEAR, -1)
                PeriodType.THREE_YEAR.ordinal -> add(Calendar.YEAR, -3)
            }
        }.time

        return startDate
    }
}
