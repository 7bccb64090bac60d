/*
 * Koin definition creating InsuranceServiceApi from the builder ServiceFactory.createRetrofit
 * returns for a fixed base address and two resolved dependencies.
 */
package app.di

import org.koin.core.scope.Scope
import ru.valledex.lkkcomu.data.api.service.InsuranceServiceApi

val InsuranceServiceApiProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> InsuranceServiceApi = {
    ServiceFactory.createRetrofit("https://mock", get(), get())
        .build().create(InsuranceServiceApi::class.java)
}
