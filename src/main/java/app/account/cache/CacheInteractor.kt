package app.account.cache

import app.core.Optional
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.Contract
import ru.valledex.lkkcomu.model.pojo.`in`.SystemSettings
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * In-memory cache of what the session has loaded: system settings, accounts, contracts and screen
 * sections.
 */
interface CacheInteractor {

    fun getSystemSettings(): SystemSettings?

    var accounts: List<Account>

    /** The first cached account that matches, or null. */
    fun account(predicate: (Account) -> Boolean): Account?

    var contracts: List<Contract>

    fun observeContracts(): Observable<List<Contract>>

    fun findContract(predicate: (Contract) -> Boolean): Contract?

    /** Makes [contract] the current one; null clears it. */
    fun saveContract(contract: Contract?)

    fun getCurrentContract(): Contract?

    /** The section [kdSection] stored under the server's change date [dtChange]; empty when absent. */
    fun getSectionElements(dtChange: String, kdSection: Int): Single<Optional<Example>>

    /** Stores [example] as section [kdSection] as of [dtChange], replacing an older copy. */
    fun cacheExample(dtChange: String, kdSection: Int, example: Example)

    /** The paid-services catalog's accounts, as last loaded. */
    fun cachedAccounts(): List<ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount>

    fun saveAccounts(accounts: List<ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount>)

    /** The paid-services catalog's providers, as last loaded. */
    fun cachedProviders(): List<ru.valledex.lkkcomu.domain.entity.catalog.Provider>

    fun saveProviders(providers: List<ru.valledex.lkkcomu.domain.entity.catalog.Provider>)

    /** The registration form's elements as of the server's change date [dtChange]; empty when absent or older. */
    fun getRegistrationElements(dtChange: String): Single<java.util.Optional<ru.valledex.lkkcomu.model.pojo.`in`.base.Datum>>

    /** Stores the registration form's elements [datum] as of [dtChange], replacing an older copy. */
    fun saveRegistrationElements(dtChange: String, datum: ru.valledex.lkkcomu.model.pojo.`in`.base.Datum)

    /** The add-account form's elements as of the server's change date [dtChange]; empty when absent or older. */
    fun getCachedElements(dtChange: String): Single<Optional<List<ru.valledex.lkkcomu.model.pojo.`in`.base.Element>>>

    /** Stores the add-account form's [elements] as of [dtChange], replacing an older copy. */
    fun saveElements(dtChange: String, elements: List<ru.valledex.lkkcomu.model.pojo.`in`.base.Element>)

    /** The account's meters and whether readings are taken now, kept between the account page and the readings screen. */
    fun saveIndicationCounter(counter: ru.valledex.lkkcomu.domain.entity.counter.IndicationCounterEntity)

    fun getCachedIndicationCounter(): ru.valledex.lkkcomu.domain.entity.counter.IndicationCounterEntity?

    fun saveMesCounters(counters: ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCountersExample)

    fun getCachedMesCounters(): ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCountersExample?

    fun saveMoeCounters(counters: ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfoExample)

    fun getCachedMoeCounters(): ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfoExample?

    fun saveTkoCounters(counters: ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoCountersInfoExample)

    fun getCachedTkoCounters(): ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoCountersInfoExample?
}
