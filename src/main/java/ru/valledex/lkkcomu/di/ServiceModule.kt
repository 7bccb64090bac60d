/*
 * Declares a Koin module of singletons: each one is created on first request and then shared. Most
 * are built with no arguments, but AuthInteractor and PushSubscriptionUseCaseImpl pull their
 * arguments with get(). The types they ask for must therefore be registered in a loaded module
 * before the first lookup.
 */
package ru.valledex.lkkcomu.di

import app.client.core.domain.pipeline.payment.PaymentRedirectPipeline
import app.client.core.domain.pipeline.refdoc.RefAndDocPipeline
import app.client.core.domain.pipeline.sudir.SudirAuthPipeline
import app.client.core.domain.pipeline.sudir.SudirProfileBindPipeline
import app.client.core.domain.events.confirmation.PhoneConfirmationPipeline
import org.koin.dsl.module
import app.metrics.AppMetricTools
import app.profile.update.ProfileUpdatePipeline
import app.verification.resend.ResendController
import app.verification.resend.ResendTimer

/** Koin bindings: services and interactors. */
val serviceModule = module {
    single { SudirAuthPipeline() }
    single { SudirProfileBindPipeline() }
    single { PaymentRedirectPipeline() }
    single { RefAndDocPipeline() }
    single { PhoneConfirmationPipeline() }
    // Registered under the ResendTimer interface, so it is found by asking for ResendTimer, not
    // ResendController.
    single<ResendTimer> { ResendController() }
    single { AppMetricTools() }
    single { ProfileUpdatePipeline() }
    single { ru.valledex.lkkcomu.domain.interactor.auth.AuthInteractor(get(), get()) }
    single<ru.valledex.lkkcomu.presentation.common.SchedulersProvider> { ru.valledex.lkkcomu.presentation.common.AppSchedulersProvider() }
    // A second AppMetricTools from another package; Koin keys definitions by full class, so both
    // can be registered.
    single { ru.valledex.lkkcomu.analytics.AppMetricTools() }
    single<app.notifications.PushSubscriptionUseCase> { app.notifications.PushSubscriptionUseCaseImpl(get(), get(), get()) }
}
