/*
 * Koin definition building a CatalogService from ServiceFactory.createRetrofit, given a fixed base
 * address and two scope-resolved dependencies.
 */
package app.di

import org.koin.core.scope.Scope
import ru.valledex.lkkcomu.data.api.service.CatalogService

val CatalogServiceProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> CatalogService = {
    ServiceFactory.createRetrofit("https://mock", get(), get())
        .build().create(CatalogService::class.java)
}
