/*
 * Koin definition creating PassportDataServiceApi from the builder ServiceFactory.createRetrofit
 * returns for a fixed base address and two resolved dependencies.
 */
package app.di

import org.koin.core.scope.Scope
import ru.valledex.lkkcomu.data.api.service.PassportDataServiceApi

val PassportDataApiProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> PassportDataServiceApi = {
    ServiceFactory.createRetrofit("https://mock", get(), get())
        .build().create(PassportDataServiceApi::class.java)
}
