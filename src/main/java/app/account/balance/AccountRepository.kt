package app.account.balance

import g.a.b_2
import g.a.l_2
import g.a.u
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesAccountInfo
import ru.valledex.lkkcomu.model.pojo.`in`.bills_and_payments_history.mes.bills.IndicatorAndPayAvailData

interface AccountRepository {

    fun setProvider(provider: Provider)

    fun observeAccounts(): l_2<List<Account>>

    fun observeAccount(id: String, fromCache: () -> Unit): l_2<Account>?

    fun addAccount(account: String): b_2

    /**
     * Accounts are removed by list position, not by id, unlike the lookup methods.
     */
    fun removeAccount(position: Int): b_2

    fun clearAll(): b_2

    fun loadAccounts(): u<List<Account>>

    /**
     * Both lookups may return null instead of a stream, so callers must check before use.
     */
    fun loadAccount(accountId: String): u<Account>?

    fun findAccount(accountId: String): u<Account>?

    fun loadIndicatorAndPayAvail(accountPosition: Int): u<IndicatorAndPayAvailData>

    fun loadMesAccountInfo(account: Account): u<MesAccountInfo>
}
