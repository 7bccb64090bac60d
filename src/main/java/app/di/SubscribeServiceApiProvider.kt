/*
 * Koin definition creating SubscribeServiceApi from the builder ServiceFactory.createRetrofit
 * returns for a fixed base address and two resolved dependencies.
 */
package app.di

import org.koin.core.scope.Scope
import ru.valledex.lkkcomu.data.api.service.SubscribeServiceApi

val SubscribeServiceApiProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> SubscribeServiceApi = {
    ServiceFactory.createRetrofit("https://mock", get(), get())
        .build().create(SubscribeServiceApi::class.java)
}
