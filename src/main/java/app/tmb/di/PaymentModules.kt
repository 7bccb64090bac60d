/*
 * Registers a Koin module that binds four interfaces to implementations with factory, so each
 * injection builds a new instance. Koin's get() resolves every constructor argument by type from
 * definitions elsewhere in the graph. The profile binding takes twelve of them, matched to
 * ProfileUpdateInteractor's parameter types.
 */
package app.tmb.di

import app.account.view.office.OfficeLoader
import app.payment.register.HintProvider
import app.payment.register.PaymentRedirectRepo
import app.account.view.profile.ProfileRepository
import app.profile.update.ProfileUpdateInteractor
import app.tmb.di.office.TmbOfficeLoader
import app.tmb.payment.FixedRedirectScheme
import app.tmb.payment.PaymentRedirectRepository
import org.koin.dsl.module

val module = module {
    factory<ProfileRepository> {
        ProfileUpdateInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    factory<OfficeLoader> { TmbOfficeLoader(get()) }
    // The redirect service is passed first and the session provider second, following
    // PaymentRedirectRepository's constructor order.
    factory<PaymentRedirectRepo> { PaymentRedirectRepository(get(), get()) }
    factory<HintProvider> { FixedRedirectScheme() }
}
