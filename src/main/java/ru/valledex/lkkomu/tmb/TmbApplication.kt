/*
 * Application class for this build: it initializes Firebase and then runs the parent's startup,
 * and it supplies the production flag, base URL and gate name. initKoin starts Koin with the
 * shared modules plus this app's own modules. Among them, koinModule registers the application
 * itself as DynamicUrlProvider and AppBuildConfigProvider.
 */
package ru.valledex.lkkomu.tmb

import com.google.firebase.FirebaseApp

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

import ru.valledex.common.di.mapper.mapperModule
import ru.valledex.common.di.system.systemModule
import ru.valledex.common.di.validator.validatorModule
import app.resources.LkkApplication
import ru.valledex.lkkcomu.data.AppBuildConfigProvider
import ru.valledex.lkkcomu.data.DynamicUrlProvider
import ru.valledex.lkkcomu.data.repositoryModule
import ru.valledex.lkkcomu.di.serviceModule
import ru.valledex.lkkcomu.network.retrofit.retrofitModule
import ru.valledex.lkkcomu.ui.uiModule

class TmbApplication : LkkApplication(), DynamicUrlProvider, AppBuildConfigProvider {

    override val isProduction: Boolean
        get() = BuildConfig.IS_PROD

    override val baseUrl: String
        get() = "https://my.portal.example"

    override fun initKoin() {
        // Koin starts once per process; calling startKoin a second time throws.
        startKoin {
            // контекст приложения
            androidContext(this@TmbApplication)
            modules(
                listOf(
                    serviceModule,
                    repositoryModule,
                    uiModule,
                    retrofitModule,
                    koinModule,
                    mapperModule,
                    validatorModule,
                    systemModule,
                    app.tmb.di.module
                )
            )
        }
    }

    private val koinModule = module {
        // createdAtStart = false defers the lambda to the first lookup, when applicationContext is
        // already set. The cast holds because this class implements both interfaces.
        single<DynamicUrlProvider>(createdAtStart = false) { applicationContext as DynamicUrlProvider }
        single<AppBuildConfigProvider>(createdAtStart = false) { applicationContext as AppBuildConfigProvider }
    }

    override fun getGateName(): String = "gate_mlkcomu_tmb"

    override fun onCreate() {
        // Firebase is set up before super.onCreate so that startup code run by the parent can
        // already use the default FirebaseApp.
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
