package app.di

import okhttp3.OkHttpClient
import org.koin.core.scope.Scope

/**
 * The three get() values are resolved by createHttpClient's parameter types.
 */
val HttpClientProvider: Scope.(n.b.b.i.a_2) -> OkHttpClient = {
    ServiceFactory.createHttpClient(get(), get(), get())
}
