/*
 * Holds period stats and the index of the selected entry.
 */
package app.balance.history

import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat

data class BalancePeriod(
		val stats: List<ShowingStat>,
		val selectedPos: Int
)
