/*
 * Koin definition creating DeleteAccountService from the builder ServiceFactory.createRetrofit
 * returns for a fixed base address and two resolved dependencies.
 */
package app.di

import org.koin.core.scope.Scope
import ru.valledex.lkkcomu.data.api.service.DeleteAccountService

val DeleteAccountServiceProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> DeleteAccountService = {
    ServiceFactory.createRetrofit("https://mock", get(), get())
        .build().create(DeleteAccountService::class.java)
}
