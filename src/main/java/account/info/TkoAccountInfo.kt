/*
 * Extends AccountInfo with TKO account nodes and a titled list of TkoContractsInfo, keeping the
 * base icon and number.
 */
package account.info

import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoContractsInfo

data class TkoAccountInfo(
    override val accountIcon: Any,
    override val formattedAccountNumber: String,
    val accountUiNodes: AccountInfoNodes,
    val contractsInfoNodes: ContractsNodes<TkoContractsInfo>
) : AccountInfo(accountIcon, formattedAccountNumber)
