package ru.valledex.lkkcomu.domain.entity.counter

import app.core.Optional
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/** The meters of an account for the readings screen, with its section texts and whether sending is open. */
class CounterPropertiesEntity<T>(
    val section: List<Element>,
    val counters: List<T>,
    val decimal: Boolean,
    val indicationInfo: Optional<IndicationCounterEntity>,
    val isAvailable: Boolean
) {
    val isSendAvailable: Boolean get() = isAvailable
}
