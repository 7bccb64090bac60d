/*
 * Aggregates MES account data on top of the base icon and number: tariff history with optional
 * metadata, account and counter nodes, counter display info, optional privileges and tariff info.
 * As a data class, equality and copy cover all nine constructor properties.
 */
package account.info

import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesTariffHistoryItem
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData

data class MesAccountInfo(
    override val accountIcon: Any,
    override val formattedAccountNumber: String,
    val mesTariffHistoryItems: List<MesTariffHistoryItem>,
    val tariffHistoryMetadata: UiMetaData?,
    val accountUiNodes: AccountInfoNodes,
    val counterUiNodes: CounterUiNodes,
    val counterComInfo: CounterComInfo,
    val mesPrivilegesInfo: MesPrivilegesInfo?,
    val mesTariffInfo: MesTariffInfo
) : AccountInfo(accountIcon, formattedAccountNumber)
