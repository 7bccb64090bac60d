/*
 * Koin definition supplying CounterCorrectionMapper as DefaultCounterCorrectionMapper, constructed
 * without any dependencies or parameters from the scope.
 */
package app.di

import app.counter.correction.DefaultCounterCorrectionMapper
import app.client.core.domain.repository.counter.CounterCorrectionMapper
import org.koin.core.scope.Scope

val DefaultStateProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> CounterCorrectionMapper = {
    DefaultCounterCorrectionMapper()
}
