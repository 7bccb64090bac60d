package app.client.core.domain.repository.counter

import ru.valledex.lkkcomu.data.api.model.request.counter_transmission.correction.VlCounterRequest
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

/** Builds the previous and new reading rows of a correction request for a meter. */
interface CounterCorrectionMapper {
    fun buildRequests(counter: MesCounter?): ArrayList<VlCounterRequest>
}
