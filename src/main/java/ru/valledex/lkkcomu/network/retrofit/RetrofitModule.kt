/*
 * Declares a Koin module that binds the shared HTTP pieces and each Retrofit API interface as
 * single. Each type therefore gets one instance per Koin container, created the first time it is
 * requested. The interceptors, URL provider and client provider reach ServiceFactory through
 * get(), which resolves by type. Each API binding builds its own Retrofit from the same base
 * string and two resolved dependencies, then creates the interface from it. Some bindings pass a
 * ready definition object instead of an inline lambda.
 */
package ru.valledex.lkkcomu.network.retrofit

import account.type.FixedValueProvider
import app.di.ApiVersionProvider
import app.di.DynamicUrlProvider
import app.di.HttpClientProvider
import app.di.ServiceFactory
import app.network.interceptor.CookieInterceptor
import app.network.interceptor.ResponseHandlingInterceptor
import app.network.interceptor.UrlRewriteInterceptor
import app.resources.LkkApplication
import com.google.gson.Gson
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import ru.valledex.lkkcomu.data.api.service.AuthApi

/** Koin bindings: the HTTP stack and the Retrofit API interfaces. */
val retrofitModule = module {
    // One Gson for the whole container: every get() that asks for Gson receives this instance.
    single { Gson() }
    // The application is cast to LkkApplication. Under any other Application class, the cast
    // throws ClassCastException when this single is first created.
    single { DynamicUrlProvider(get(), androidApplication() as LkkApplication) }
    single { UrlRewriteInterceptor(get()) }
    single { CookieInterceptor(androidContext()) }
    single { ResponseHandlingInterceptor() }
    // HttpClientProvider itself serves as the definition function, as do the other lines written
    // with definition =.
    single(definition = HttpClientProvider)
    // Every request for ApiVersionProvider receives the FixedValueProvider object.
    single<ApiVersionProvider> { FixedValueProvider }

    // create() makes Retrofit generate a proxy for the interface. The two get() calls resolve the
    // types that createRetrofit's parameters declare, so those types must be bound in a loaded
    // module.
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(AuthApi::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkomu.tmb.data.service.TmbOfficeService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.ContactCenterService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.EmptyFieldsService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.UiMetadataApi::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.VerificationService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.QuestionService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.ProfileService::class.java) }
    single(definition = app.di.PassportDataApiProvider)
    single(definition = app.di.SubscribeServiceApiProvider)
    single(definition = app.di.DeleteAccountServiceProvider)
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.AccountService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.LSService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.ContractService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.LkkApi::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.ZenraFenApi::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.NotifyKsgOverPayApi::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.PromoEventsService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkomu.sar.data.api.service.TmbPaymentRedirectService::class.java) }
    single(definition = app.di.ContractsDordatixApiProvider)
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.PushNotificationService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.NoticeRoutineApiService::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkomu.tmb.data.api.service.TmbLkkApi::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.RemoveAccountService::class.java) }
    single(definition = app.di.EprPaymentServiceProvider)
    single(definition = app.di.CatalogServiceProvider)
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkomu.tmb.data.api.service.TmbCountersApi::class.java) }
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.CounterCorrectionService::class.java) }
    // A StatsApi that StatsRepository needs can be resolved from this binding.
    single { ServiceFactory.createRetrofit("https://mock", get(), get()).build().create(ru.valledex.lkkcomu.data.api.service.StatsApi::class.java) }
    single(definition = app.di.TelvaVelApiProvider)
}
