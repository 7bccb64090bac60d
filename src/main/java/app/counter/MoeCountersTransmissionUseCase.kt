package app.counter

import app.common.Converter
import app.common.resources.CountersResources

import io.reactivex.Single

class MoeCountersTransmissionUseCase(
    private val countersRepo: CounterRepository,
    private val countersResources: CountersResources,
) : Converter<CounterMoeTransmissionParams, Single<out CounterTransmissionResult>> {
    override fun execute(
        params: CounterMoeTransmissionParams
    ): Single<CounterTransmissionResult> =
        params.item.let { counter ->
            if (params.skipError) counter.skipError = true
            if (params.skipAnomaly) counter.skipAnomaly = true
            countersRepo.submitMoeCounter(counter)
        }
}
