/*
 * Submits an MOE counter after copying the skip flags from the params onto the counter object
 * itself.
 */
package app.counter

import app.core.Converter
import app.settings.CountersResources

import io.reactivex.Single

class MoeCountersTransmissionUseCase(
    private val countersRepo: CounterRepository,
    private val countersResources: CountersResources,
) : Converter<CounterMoeTransmissionParams, Single<out CounterTransmissionResult>> {
    override fun convert(
        params: CounterMoeTransmissionParams
    ): Single<CounterTransmissionResult> =
        params.item.let { counter ->
            if (params.skipError) counter.skipError = true
            // Flags are only set to true here, never reset, so a true left on a reused item
            // carries into later calls.
            if (params.skipAnomaly) counter.skipAnomaly = true
            countersRepo.submitMoeCounter(counter)
        }
}
