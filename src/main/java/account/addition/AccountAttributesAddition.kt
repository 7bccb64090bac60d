/*
 * Fills the inherited attributes list with three entries for an account being added: provider,
 * account number and owner type, each with the same third argument 2.
 */
package account.addition

import ru.valledex.lkkcomu.data.api.model.response.Attribute
import ru.valledex.lkkcomu.data.api.model.response.user.AccountToAdd
import ru.valledex.lkkcomu.data.api.model.response.user.CommonAccountAddition

class AccountAttributesAddition : CommonAccountAddition() {
    fun addAccountAttributes(account: AccountToAdd, provider: String?) {
        attributes.apply {
            // Clearing first means a repeated call replaces the previous entries instead of adding
            // to them.
            clear()
            add(Attribute("KD_PROVIDER", provider, 2))
            add(Attribute("NN_LS", account.accountNumber, 2))
            add(Attribute("KD_LS_OWNER_TYPE", account.boundedType.toString(), 2))
        }
    }
}
