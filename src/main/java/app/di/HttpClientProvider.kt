/*
 * Koin definition supplying the OkHttpClient from ServiceFactory.createHttpClient with three
 * scope-resolved arguments.
 */
package app.di

import okhttp3.OkHttpClient
import org.koin.core.scope.Scope

val HttpClientProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> OkHttpClient = {
    ServiceFactory.createHttpClient(get(), get(), get())
}
