/*
 * Koin definition building a TelvaVelApi from ServiceFactory.createRetrofit, given a fixed base
 * address and two scope-resolved dependencies.
 */
package app.di

import org.koin.core.scope.Scope
import ru.valledex.lkkcomu.data.api.service.TelvaVelApi

val TelvaVelApiProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> TelvaVelApi = {
    ServiceFactory.createRetrofit("https://mock", get(), get())
        .build().create(TelvaVelApi::class.java)
}
