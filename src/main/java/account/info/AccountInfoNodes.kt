/*
 * Pairs an optional section title with the UI nodes shown under it.
 */
package account.info

import ru.valledex.lkkcomu.domain.entity.common.UiNode

class AccountInfoNodes(val title: String?, val uiNodes: List<UiNode>)
