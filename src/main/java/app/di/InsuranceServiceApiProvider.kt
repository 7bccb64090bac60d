package app.di

import org.koin.core.scope.Scope
import ru.valledex.lkkcomu.data.api.service.InsuranceServiceApi

/**
 * Uses the same fixed base URL as the other Retrofit providers here.
 */
val InsuranceServiceApiProvider: Scope.(n.b.b.i.a_2) -> InsuranceServiceApi = {
    ServiceFactory.createRetrofit("https://mock", get(), get())
        .build().create(InsuranceServiceApi::class.java)
}
