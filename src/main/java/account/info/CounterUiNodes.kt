/*
 * Holds a counter section's optional title and its UI nodes.
 */
package account.info

import ru.valledex.lkkcomu.domain.entity.common.UiNode

class CounterUiNodes(val title: String?, val uiNodes: List<UiNode>)
