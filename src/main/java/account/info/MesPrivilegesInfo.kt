/*
 * Titled privileges section whose nodes are grouped as a list of node lists.
 */
package account.info

import ru.valledex.lkkcomu.domain.entity.common.UiNode

class MesPrivilegesInfo(val title: String?, val uiNodes: List<List<UiNode>>)
