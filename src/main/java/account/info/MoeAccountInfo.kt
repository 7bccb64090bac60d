/*
 * Extends AccountInfo with MOE account nodes, optional account metadata and a titled list of
 * MoeContractsInfo; equality covers all five constructor properties.
 */
package account.info

import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeContractsInfo
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData

data class MoeAccountInfo(
    override val accountIcon: Any,
    override val formattedAccountNumber: String,
    val accountInfoNodes: AccountInfoNodes,
    val accountInfoMetaData: UiMetaData?,
    val contractsInfoNodes: ContractsNodes<MoeContractsInfo>
) : AccountInfo(accountIcon, formattedAccountNumber)
