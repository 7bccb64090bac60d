/*
 * Koin definition building an EprPaymentService from ServiceFactory.createRetrofit, given a fixed
 * base address and two scope-resolved dependencies.
 */
package app.di

import org.koin.core.scope.Scope
import ru.valledex.lkkcomu.data.api.service.EprPaymentService

val EprPaymentServiceProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> EprPaymentService = {
    ServiceFactory.createRetrofit("https://mock", get(), get())
        .build().create(EprPaymentService::class.java)
}
