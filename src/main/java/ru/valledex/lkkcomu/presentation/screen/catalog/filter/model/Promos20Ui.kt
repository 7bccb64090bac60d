package ru.valledex.lkkcomu.presentation.screen.catalog.filter.model

import app.core.live.ConsumableValue
import ru.valledex.lkkcomu.domain.entity.catalog.CrmServicePromo20

/** The promotions of a category and the one to open at once (from a notice), handed out once. */
data class Promos20Ui(
    val promos: List<CrmServicePromo20>,
    val selectedPromo: ConsumableValue<CrmServicePromo20?>
) {
    fun isEmpty(): Boolean = promos.isEmpty()
}
