package app.account.balance

import app.account.cache.CacheInteractor
import app.core.base.domain.SessionProvider
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.user.AccountToAdd
import ru.valledex.lkkcomu.data.api.service.AccountService
import ru.valledex.lkkcomu.domain.entity.PushNotificationParams
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.exceptions.AccountException
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesAccountInfo
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills.IndicatorAndPayAvailData

/**
 * The user's accounts as the server lists them, kept for the session: the list is loaded by
 * [loadAccounts] and every observer of it gets each new list.
 */
class AccountRepositoryImpl(
    private val accountService: AccountService,
    private val sessionProvider: SessionProvider,
    private val cacheInteractor: CacheInteractor,
    override val uiMetadataApi: ru.valledex.lkkcomu.data.api.service.UiMetadataApi,
    private val statsApi: ru.valledex.lkkcomu.data.api.service.StatsApi,
    private val authService: app.auth.AuthService
) : AccountRepository {

    private val accountsSubject = BehaviorSubject.create<List<Account>>()

    @Volatile
    private var loaded = false

    @Volatile
    private var provider: Provider = Provider.ALL

    @Volatile
    private var currentAccountNumber: String? = null

    @Volatile
    private var needQuestionConfirm = false

    @Volatile
    private var pushParams = PushNotificationParams()

    override val session: String
        get() = sessionProvider.getSessionId()

    override var accountToAdd = AccountToAdd()

    override var accountToAddProviderName: String = ""

    override fun setProvider(provider: Provider) {
        this.provider = provider
    }

    override fun observeAccounts(): Observable<List<Account>> = accountsSubject.hide()

    /** The account from the loaded list, again with each new list; [fromCache] runs when no list is loaded yet. */
    override fun observeAccount(id: String, fromCache: () -> Unit): Observable<Account> =
        Observable.defer {
            val load = if (loaded) Completable.complete() else {
                fromCache()
                loadAccounts().ignoreElement()
            }
            load.andThen(accountsSubject.flatMapMaybe { accounts ->
                accounts.firstOrNull { it.accountNumber == id }?.let { Maybe.just(it) } ?: Maybe.empty()
            })
        }

    /** Adds the account with this number under the provider chosen for [accountToAdd]. */
    override fun addAccount(account: String): Completable =
        Completable.defer {
            accountToAdd.accountNumber = account
            addAccount().ignoreElement()
        }

    /** Its one caller hands in a push's id_service: fails when no loaded account has it (a contract's push). */
    override fun removeAccount(position: Int): Completable = Completable.fromAction {
        accountsSubject.value.orEmpty().firstOrNull { it.idService == position } ?: throw AccountException("Account $position not found")
    }

    /** Forgets the user's accounts and ends the user's session (the callers log out with it). */
    override fun clearAll(): Completable = Completable.fromAction {
        currentAccountNumber = null
        accountToAdd = AccountToAdd()
        publish(emptyList())
        loaded = false
        authService.logout()
    }

    override fun setAccount(accountNumber: String): Completable = Completable.fromAction {
        currentAccountNumber = accountNumber
    }

    /** Before any setAccount, the account of the last push's service; throws while no loaded account matches. */
    override val accountToAct: Account
        get() = accountsSubject.value.orEmpty().first {
            it.accountNumber == currentAccountNumber || currentAccountNumber == null && it.idService == pushParams.idService
        }

    override fun loadAccounts(): Single<List<Account>> =
        accountService.getLsList(session)
            .compose(BaseResponse.fetchResult())
            .doOnSuccess { publish(it) }
            .subscribeOn(Schedulers.io())

    /** Looks in the loaded list first; the list is loaded when it is not there yet. */
    override fun loadAccount(accountId: String): Single<Account> =
        Single.defer {
            val accounts = accountsSubject.value.takeIf { loaded }
            val source = if (accounts != null) Single.just(accounts) else loadAccounts()
            source.flatMap { list ->
                list.firstOrNull { it.accountNumber == accountId }?.let { Single.just(it) }
                    ?: Single.error(AccountException("Account $accountId not found"))
            }
        }

    /** As [loadAccount]; the account found becomes the current one (the pay and readings screens work with it). */
    override fun findAccount(accountId: String): Single<Account> =
        loadAccount(accountId).doOnSuccess { currentAccountNumber = it.accountNumber }

    override fun loadIndicatorAndPayAvail(accountPosition: Int): Single<IndicatorAndPayAvailData> =
        accountService.getIndicatorAndPayAvail(session, accountPosition)
            .compose(BaseResponse.fetchResult())
            .map { it.firstOrNull() ?: IndicatorAndPayAvailData() }
            .subscribeOn(Schedulers.io())

    override fun loadMesAccountInfo(account: Account): Single<MesAccountInfo> =
        accountService.getMesAccountInfo(session, account.idService)
            .compose(BaseResponse.fetchResult())
            .map { it.firstOrNull() ?: MesAccountInfo() }
            .subscribeOn(Schedulers.io())

    override fun getPushNotificationParams(): PushNotificationParams = pushParams

    override fun savePushParams(params: PushNotificationParams) {
        pushParams = params
    }

    override fun setNeedQuestionConfirm(needQuestionConfirm: Boolean) {
        this.needQuestionConfirm = needQuestionConfirm
    }

    override fun addAccount(): Single<Example> =
        Single.defer {
            val account = accountToAdd
            accountService.addLs(session, account.provider, account.accountNumber, account.boundedType)
        }.subscribeOn(Schedulers.io())

    override fun mesBalance(session: String, vlProvider: String?) = statsApi.getMesBalance(session, vlProvider)

    override fun moeBalance(session: String, vlProvider: String?) = statsApi.getMoeBalance(session, vlProvider)

    override fun tkoBalance(session: String, vlProvider: String?) = statsApi.getTkoBalance(session, vlProvider)

    private fun publish(accounts: List<Account>) {
        cacheInteractor.accounts = accounts
        accountsSubject.onNext(accounts)
        loaded = true
    }
}
