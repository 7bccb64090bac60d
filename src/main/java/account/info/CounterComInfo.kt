/*
 * Titled counter UI nodes plus a flag saying whether to show them.
 */
package account.info

import ru.valledex.lkkcomu.domain.entity.common.UiNode

class CounterComInfo(
    val needToShow: Boolean,
    val title: String?,
    val uiNodes: List<UiNode>
)
