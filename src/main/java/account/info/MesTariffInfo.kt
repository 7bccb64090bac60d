/*
 * Tariff section: title, header, general nodes and separate tariff-specific nodes.
 */
package account.info

import ru.valledex.lkkcomu.domain.entity.common.UiNode

class MesTariffInfo(
    val title: String?,
    val tariffHeader: String?,
    val uiNodes: List<UiNode>,
    val tariffUiNodes: List<UiNode>
)
