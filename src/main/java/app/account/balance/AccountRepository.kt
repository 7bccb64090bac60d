package app.account.balance

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.user.AccountToAdd
import ru.valledex.lkkcomu.domain.entity.PushNotificationParams
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesAccountInfo
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills.IndicatorAndPayAvailData

interface AccountRepository {

    fun setProvider(provider: Provider)

    fun observeAccounts(): Observable<List<Account>>

    fun observeAccount(id: String, fromCache: () -> Unit): Observable<Account>

    fun addAccount(account: String): Completable

    /**
     * Accounts are removed by list position, not by id, unlike the lookup methods.
     */
    fun removeAccount(position: Int): Completable

    fun clearAll(): Completable

    /** Makes the account with this number the current one. */
    fun setAccount(accountNumber: String): Completable

    fun loadAccounts(): Single<List<Account>>

    fun loadAccount(accountId: String): Single<Account>

    fun findAccount(accountId: String): Single<Account>

    fun loadIndicatorAndPayAvail(accountPosition: Int): Single<IndicatorAndPayAvailData>

    fun loadMesAccountInfo(account: Account): Single<MesAccountInfo>

    /** The last push's params (empty when none came); kept until the next push replaces them. */
    fun getPushNotificationParams(): PushNotificationParams

    fun savePushParams(params: PushNotificationParams)

    /** The session of the signed-in user, sent with every request. */
    val session: String

    /** The account being added: provider, number and owner type as the form filled them in. */
    var accountToAdd: AccountToAdd

    /** The provider's name of the account being added. */
    var accountToAddProviderName: String

    /** Set when the added account waits for its security question. */
    fun setNeedQuestionConfirm(needQuestionConfirm: Boolean)

    /** Sends [accountToAdd] to the server. */
    fun addAccount(): Single<Example>

    /** The account chosen with setAccount, the one the account screens work with. */
    val accountToAct: Account

    /** [accountToAct], read when subscribed. */
    val accountToActSingle: Single<Account> get() = Single.fromCallable { accountToAct }

    fun getAccount(): Account = accountToAct

    /** The last push's params, as [getPushNotificationParams]. */
    fun getSettings(): PushNotificationParams = getPushNotificationParams()

    /** The forms (section metadata) of the account screens. */
    val uiMetadataApi: ru.valledex.lkkcomu.data.api.service.UiMetadataApi

    /** The balance details of an MES account, by its provider number. */
    fun mesBalance(session: String, vlProvider: String?): Single<ru.valledex.lkkcomu.model.pojo.`in`.MesOutput>

    fun moeBalance(session: String, vlProvider: String?): Single<ru.valledex.lkkcomu.model.pojo.`in`.MoeOutput>

    fun tkoBalance(session: String, vlProvider: String?): Single<ru.valledex.lkkcomu.model.pojo.`in`.TkoOutput>

    /** The balance queries for [account], with the current session. */
    fun getMesBalance(account: Account) = mesBalance(session, account.vlProviderCleared)

    fun getMoeBalance(account: Account) = moeBalance(session, account.vlProviderCleared)

    fun getTkoBalance(account: Account) = tkoBalance(session, account.vlProviderCleared)
}
