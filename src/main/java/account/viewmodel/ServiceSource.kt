/*
 * Wraps either an account or a contract behind one sealed type, so callers get the service id as a
 * string without checking which kind they hold.
 */
package account.viewmodel

import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.Contract

sealed class ServiceSource() {
    class AccountSource(val account: Account) : ServiceSource()
    class ContractSource(val contract: Contract) : ServiceSource()

    fun serviceId(): String {
        return when (this) {
            is AccountSource -> account.idService.toString()
            is ContractSource -> contract.idService.toString()
        }
    }
}
