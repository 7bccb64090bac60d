package app.catalog.filter

import app.core.live.ConsumableValue
import ru.valledex.lkkcomu.domain.entity.catalog.Service20

/** The services of a category and the one to open at once (from a notice), handed out once. */
data class ServicesResult(
    val services: List<Service20>,
    val selectedService: ConsumableValue<Service20?>
)
