/*
 * Koin definition creating ContractsDordatixApi from the builder ServiceFactory.createRetrofit
 * returns for a fixed base address and two resolved dependencies.
 */
package app.di

import org.koin.core.scope.Scope
import ru.valledex.lkkcomu.data.api.service.ContractsDordatixApi

val ContractsDordatixApiProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> ContractsDordatixApi = {
    ServiceFactory.createRetrofit("https://mock", get(), get())
        .build().create(ContractsDordatixApi::class.java)
}
