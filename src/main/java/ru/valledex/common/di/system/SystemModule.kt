/*
 * Registers singletons for the scheduler provider, bound to its interface, and for
 * PreferenceStorage built on the application context.
 */
package ru.valledex.common.di.system

import app.ui.base.SchedulerProvider
import app.ui.base.SchedulerProviderImpl
import org.koin.dsl.module
import org.koin.android.ext.koin.androidContext
import app.core.storage.PreferenceStorage

/** Koin bindings: system services, preferences, stores. */
val systemModule = module {
    single<SchedulerProvider> { SchedulerProviderImpl() }
    single { PreferenceStorage(androidContext()) }
}
