/*
 * Holds everything in fields of one instance, so cached data lasts only as long as that instance
 * and is lost with the process. Contracts go through a BehaviorSubject, so observeContracts
 * replays the latest list to new subscribers and pushes each later set. The section, registration
 * and add-account form caches store the server's change string beside their data, and they answer
 * only when asked with the same string.
 */
package app.account.cache

import app.auth.AuthService
import app.core.Optional
import app.core.ProfileStateUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.Contract
import ru.valledex.lkkcomu.model.pojo.`in`.SystemSettings
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Keeps the cache in memory; system settings are the ones the sign-in loaded into [AuthService].
 */
class CacheInteractorImpl(private val authService: AuthService) : CacheInteractor {

    /**
     * This has no value until contracts is first set. The getter turns that into an empty list,
     * and observeContracts subscribers get nothing until then.
     */
    private val contractsSubject = BehaviorSubject.create<List<Contract>>()

    @Volatile
    private var currentContract: Contract? = null

    /**
     * AccountRepositoryImpl.publish overwrites this each time the account list loads, and clearAll
     * sets it to an empty list through publish.
     */
    @Volatile
    override var accounts: List<Account> = emptyList()

    /**
     * Setting pushes the list to every observeContracts subscriber; setting the same list again
     * still emits.
     */
    override var contracts: List<Contract>
        get() = contractsSubject.value ?: emptyList()
        set(value) = contractsSubject.onNext(value)

    override fun getSystemSettings(): SystemSettings? = authService.systemSettings

    override fun account(predicate: (Account) -> Boolean): Account? = accounts.firstOrNull(predicate)

    override fun observeContracts(): Observable<List<Contract>> = contractsSubject.hide()

    override fun findContract(predicate: (Contract) -> Boolean): Contract? = contracts.firstOrNull(predicate)

    override fun saveContract(contract: Contract?) {
        currentContract = contract
    }

    override fun getCurrentContract(): Contract? = currentContract

    /**
     * One entry per section number. Saving a section replaces its previous copy, whatever that
     * copy's date was.
     */
    private val sections = java.util.concurrent.ConcurrentHashMap<Int, Pair<String, Example>>()

    /**
     * The map is read inside fromCallable, so the lookup happens at subscription, not at call
     * time. A match needs equal strings: after cacheExample("x", 3, e), asking for ("x", 3) finds
     * e, while ("y", 3) or ("x", 4) does not, and optionalOf gets null.
     */
    override fun getSectionElements(dtChange: String, kdSection: Int): Single<Optional<Example>> =
        Single.fromCallable { ProfileStateUtils.optionalOf(sections[kdSection]?.takeIf { it.first == dtChange }?.second) }

    override fun cacheExample(dtChange: String, kdSection: Int, example: Example) {
        sections[kdSection] = dtChange to example
    }

    /**
     * Empty until saveAccounts runs; the getter returns the stored list itself.
     */
    @Volatile
    private var catalogAccounts: List<ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount> = emptyList()

    @Volatile
    private var catalogProviders: List<ru.valledex.lkkcomu.domain.entity.catalog.Provider> = emptyList()

    override fun cachedAccounts() = catalogAccounts

    override fun saveAccounts(accounts: List<ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount>) {
        catalogAccounts = accounts
    }

    override fun cachedProviders() = catalogProviders

    override fun saveProviders(providers: List<ru.valledex.lkkcomu.domain.entity.catalog.Provider>) {
        catalogProviders = providers
    }

    @Volatile
    private var registrationElements: Pair<String, ru.valledex.lkkcomu.model.pojo.`in`.base.Datum>? = null

    /**
     * Unlike the other two dated caches, this returns java.util.Optional, which is empty when
     * nothing is stored or the strings differ.
     */
    override fun getRegistrationElements(dtChange: String) = Single.fromCallable {
        java.util.Optional.ofNullable(registrationElements?.takeIf { it.first == dtChange }?.second)
    }

    override fun saveRegistrationElements(dtChange: String, datum: ru.valledex.lkkcomu.model.pojo.`in`.base.Datum) {
        registrationElements = dtChange to datum
    }

    @Volatile
    private var lsElements: Pair<String, List<ru.valledex.lkkcomu.model.pojo.`in`.base.Element>>? = null

    override fun getCachedElements(dtChange: String) = Single.fromCallable {
        ProfileStateUtils.optionalOf(lsElements?.takeIf { it.first == dtChange }?.second)
    }

    override fun saveElements(dtChange: String, elements: List<ru.valledex.lkkcomu.model.pojo.`in`.base.Element>) {
        lsElements = dtChange to elements
    }

    /**
     * Nothing in this class clears these four. Each keeps its last saved value until the next save
     * overwrites it.
     */
    @Volatile
    private var indicationCounter: ru.valledex.lkkcomu.domain.entity.counter.IndicationCounterEntity? = null

    @Volatile
    private var mesCounters: ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCountersExample? = null

    @Volatile
    private var moeCounters: ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfoExample? = null

    @Volatile
    private var tkoCounters: ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoCountersInfoExample? = null

    override fun saveIndicationCounter(counter: ru.valledex.lkkcomu.domain.entity.counter.IndicationCounterEntity) {
        indicationCounter = counter
    }

    override fun getCachedIndicationCounter() = indicationCounter

    override fun saveMesCounters(counters: ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCountersExample) {
        mesCounters = counters
    }

    override fun getCachedMesCounters() = mesCounters

    override fun saveMoeCounters(counters: ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfoExample) {
        moeCounters = counters
    }

    override fun getCachedMoeCounters() = moeCounters

    override fun saveTkoCounters(counters: ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoCountersInfoExample) {
        tkoCounters = counters
    }

    override fun getCachedTkoCounters() = tkoCounters
}
