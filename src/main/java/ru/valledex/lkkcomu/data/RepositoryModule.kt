/*
 * Declares most of the app's data-layer bindings for Koin. Interfaces are bound to implementations
 * by fully qualified name, mostly with single so one instance is shared. A few use factory, which
 * builds a new object on every request. Each get() is resolved by the parameter's type, so that
 * type must be declared in some loaded module, or creating the binding fails. Singletons are built
 * on first request, so a missing dependency only shows up then.
 */
package ru.valledex.lkkcomu.data

import org.koin.dsl.module
import org.koin.dsl.bind
import org.koin.android.ext.koin.androidContext
import app.R
import app.auth.AuthService
import app.auth.AuthServiceImpl
import app.auth.lorlavan.LorlavanAuthInteractor
import app.auth.lorlavan.RegistrationFormRepo
import app.auth.prefs.AuthPrefs
import app.sites.OfficialSitesProvider
import app.sites.SettingsSitesProvider
import com.orhanobut.hawk.Hawk
import app.account.cache.CacheInteractor
import app.account.cache.CacheInteractorImpl
import app.data.resources.AccountsButtonResources
import app.data.resources.CommonResources
import app.verification.restore.RestoreInfoReader
import app.verification.restore.RestoreInfoWriter

/** Koin bindings: repositories and data sources. */
val repositoryModule = module {
    single<CacheInteractor> { CacheInteractorImpl(get()) }
    // Four distinct CommonResources interfaces are bound in this module: app.data.resources here,
    // and app.domain.resources, ru.valledex.lkkcomu.core.common and app.settings further down.
    // They are separate types, so their bindings do not clash.
    single<CommonResources> { AccountsButtonResources() }
    // Hawk.init runs as a side effect the first time AuthPrefs is resolved. The block's last
    // expression, the AuthPrefs instance, is what gets registered.
    single { Hawk.init(androidContext()).build(); AuthPrefs(androidContext()) }
    // The support e-mail subject is read from resources once, when the service is built. The final
    // lambda fetches the push token only when AuthServiceImpl invokes it.
    single<AuthService> { AuthServiceImpl(get(), get(), get(), androidContext().getString(R.string.support_email_subject)) { get<app.notifications.PushNotificationRepository>().fetchToken() } }
    single<RegistrationFormRepo> { LorlavanAuthInteractor(get(), get(), get(), get(), get(), get()) }
    // A ready-made definition function replaces the usual lambda; whatever it returns must be a
    // RegistrationTexts.
    single<app.auth.lorlavan.RegistrationTexts>(definition = app.di.ContextDeviceInfoProvider)
    single { app.profile.validation.CodeValidator() }
    single<app.base.resources.RegistrationResources> { app.tmb.resources.RegistrationsProvider() }
    // This RegistrationResources is in app.auth.lorlavan and is a different key from
    // app.base.resources.RegistrationResources bound just above.
    single<app.auth.lorlavan.RegistrationResources>(definition = app.di.ContextNetworkStatusProvider)
    single<app.auth.lorlavan.RegistrationRepository>(definition = app.di.AuthRepositoryProvider)
    single<app.auth.lorlavan.RegistrationFormsSource> { app.auth.lorlavan.RegistrationDataProvider(get(), get(), get(), get(), get(), get()) }
    single<app.auth.lorlavan.EmptyFieldsRepo> { app.repository.EmptyFieldsRepository(get(), get(), get()) }
    single<app.domain.section.UiMetadataCache> { app.repository.SectionElementsRepository(get(), get(), get()) }
    single<app.core.base.domain.GiftButtonProvider> { app.core.base.domain.SectionGiftButtonProvider() }
    single<app.domain.section.ElementRepo> { app.domain.section.UiMetadataRepoImpl(get(), get()) }
    single<app.auth.rate.RatePrompt> { app.auth.rate.RatePromptImpl(androidContext()) }
    // A factory, so each injection of FillEmptyFieldsInteractor gets a new instance.
    factory<app.auth.lorlavan.FillEmptyFieldsInteractor> { app.auth.lorlavan.DefaultFillEmptyFieldsInteractor(get(), get(), get(), get(), get()) }
    single<verification.flow.VerificationRepository>(definition = app.di.VerificationRepositoryProvider)
    single<verification.flow.VerificationResources> { app.strings.days.DayStrings(androidContext()) }
    single<verification.flow.VerificationFlow> { verification.flow.VerificationFlowImpl(get(), get(), get(), get(), get(), get()) }
    single<verification.flow.EmailResetSource> { verification.flow.EmailResetSourceImpl(get()) }
    single<OfficialSitesProvider> { SettingsSitesProvider(androidContext(), get()) }
    single<app.domain.resources.CommonResources> { app.domain.resources.AuthCommonResources(androidContext(), get()) }
    single { RestoreInfoReader(get()) }
    single { RestoreInfoWriter(get()) }
    single<app.tmb.di.source.TmbOfficeSource> { account.remote.TmbOfficesRepository(get(), get()) }
    single<app.client.core.account.repository.ContactCenterRepository> { app.repository.ContactCenterRepositoryImpl(get(), get()) }
    // OfficeInteractor needs an OfficeLoader and the ContactCenterRepository bound above. As a
    // singleton, the provider chosen through setProvider is shared by every screen that injects
    // OfficeContacts.
    single<app.payment.office.OfficeContacts> { office.overview.OfficeInteractor(get(), get()) }
    single { app.ui.base.LocationHolder() }
    single { app.ui.base.ConnectionRelay() }
    single<app.core.base.domain.SessionProvider> { app.core.base.domain.AuthSessionProvider(get()) }
    single<app.domain.repository.QuestionRepository> { app.repository.QuestionRepositoryImpl(androidContext(), get(), get()) }
    single<app.question.crm.QuestionApi> { app.question.crm.QuestionApiImpl(get()) }
    // Supplies provider logos for download notifications; a provider without a logo falls back to
    // the TMB logo.
    single<ru.valledex.lkkcomu.core.common.CommonResources> { ru.valledex.lkkcomu.core.common.ProviderLogoResources() }
    single<app.client.core.account.resources.ProfileResources> { app.client.core.account.resources.ProfileStrings(androidContext()) }
    single<app.settings.CommonResources> { app.strings.CommonStrings(androidContext()) }
    single<app.client.core.account.repository.ProfileRepository> { account.remote.TmbSubscribesRepository(get(), get(), get(), get(), get(), get(), get()) }
    single<app.profile.repo.ProfileDataRepository> { app.profile.repo.ProfileDataRepositoryImpl(get(), get(), get(), get(), get()) }
    // bind registers the same instance under ProfileInteractor too, so both types resolve to one
    // object.
    single { app.profile.update.ProfileUpdateInteractor(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) } bind app.profile.data.ProfileInteractor::class
    single<app.profile.data.PassportDataSource> { app.repository.PassportRepositoryImpl(get(), get()) }
    single { ru.valledex.lkkcomu.domain.repository.CatalogRepository(get()) }
    single<app.deleteaccount.DeleteAccountRepository> { app.deleteaccount.DeleteAccountRepositoryImpl(get(), get()) }
    // The two DeleteAccountRepository interfaces are in different packages, so they are separate
    // keys with separate singletons.
    single<app.deleteaccount2.DeleteAccountRepository> { app.deleteaccount2.DeleteAccountRepositoryImpl(get()) }
    single<app.subscribe.SubscribeServiceRepo> { app.repository.SubscribeReasonsRepository(get(), get()) }
    single<app.subscribe.SubscribeApi> { app.subscribe.SubscribeApiImpl(get()) }
    single<app.subscription.LsSubscrEmailRepository> { app.subscription.LsSubscrEmailInteractor(get()) }
    single<app.account.balance.AccountRepository> { app.account.balance.AccountRepositoryImpl(get(), get(), get(), get(), get(), get()) }
    // A factory with a definition function, so EmptyStateProvider runs again for each request.
    factory<app.domain.section.AttributeListStore>(definition = app.di.EmptyStateProvider)
    single<app.subscription.LsRepository> { app.repository.LsRepositoryImpl(get(), get(), get(), get()) }
    factory<app.account.add.AccountAddRepository> { app.account.add.AccountAdditionInteractor(get(), get(), get(), get(), get()) }
    single { app.strings.QuestionStrings(androidContext()) }
    single<app.subscription.LsQuestionInteractor> { app.subscription.LsQuestionInteractorImpl(get(), get(), get(), get()) }
    single<app.contract.ContractDataRepository> { app.repository.ContractRepository(get(), get()) }
    single<app.contract.ContractInteractor> { app.contract.ContractInteractorImpl(get(), get(), get()) }
    single<app.account.view.banner.BannerDataSource> { app.repository.BannerRepository(get(), get()) }
    single<app.client.core.domain.feature.banners.BannersInteractor> { app.client.core.domain.feature.banners.BannersInteractorImpl(get()) }
    single { app.banner.BannerInteractor(get()) }
    single<app.main.core.domain.inspection.ScheduledInspectionSource> { app.repository.ZenraFenRepository(get(), get()) }
    single<zenrafen.warnings.WarningsSource> { zenrafen.warnings.DefaultWarningsSource(get()) }
    single<app.client.core.domain.ksg.NotifyKsgOverPayRepo> { app.repository.NotifyKsgOverPayRepositoryImpl(get(), get()) }
    single<app.notify.ksgoverpay.NotifyKsgOverPayDataSource> { app.notify.ksgoverpay.NotifyKsgOverPayDataSourceImpl(get()) }
    single<app.dordatix.contracts.DordatixApi> { app.dordatix.contracts.DordatixApiImpl(get(), get(), get(), androidContext()) }
    single<app.dordatix.data.DordatixRepository> { app.dordatix.data.DordatixRepositoryImpl(get(), get()) }
    single<app.core.base.domain.promo.PaymentsPromoEventsDataSource> { app.payment.PromoEventsRepositoryImpl(get(), get()) }
    single { app.payment.promo.data.PromoEventsDataSource(get()) }
    single<app.base.ButtonTitleProvider> { app.tmb.resources.PaymentButtonTitleProvider(androidContext()) }
    single { app.domain.BalanceParamsProvider(get()) }
    single<ui.giftbutton.GiftButtonRepo> { ui.giftbutton.GiftButtonRepoImpl(get(), get()) }
    single<app.promocode.NumberRelay> { app.promocode.NumberRelayImpl() }
    single<app.subscription.ProfileSubscribeInteractor> { app.subscription.ProfileSubscribeInteractorImpl(get(), get()) }
    single<app.notifications.PushNotificationRepository>(definition = app.di.PushNotificationRepositoryProvider)
    single<app.client.domain.core.CountersHintProvider> { app.tmb.resources.ResultCodes() }
    // With no type argument, the bound type is whatever LkkRepositoryProvider returns; injection
    // must ask for exactly that type.
    single(definition = app.di.LkkRepositoryProvider)
    single<app.notifications.NotificationsInteractor> { app.notifications.NotificationsInteractorImpl(get(), get(), get()) }
    single(definition = app.di.NoticeRoutineRepositoryProvider)
    single<notice.routine.NoticeSender> { notice.routine.DefaultNoticeSender(get(), get()) }
    single<app.notifications2.LsNotificationEvents> { app.notifications2.LsNotificationEventsImpl() }
    // The expression names an existing object, so Koin hands out that same instance rather than
    // building one.
    single { app.util.ValueFormatter }
    single<account.info.AccountInfoDataSource> { account.remote.TmbAccountInfoRepository(get(), get(), get()) }
    single { account.info.AccountInfoProvider(get(), get()) }
    single { app.account.remove.RemoveAccountHandler(get(), get()) }
    factory<account.info.AccountInfoRepo> { account.info.AccountInfoRepositoryImpl(get(), get(), get(), get(), get(), get(), get()) }
    single<app.domain.source.UiSectionsSource> { account.remote.TmbPaymentRepository(get(), get(), get()) }
    single<app.settings.PaymentStrings> { app.strings.payment.PaymentErrorStrings(androidContext()) }
    // PhoneValidator and EmailValidator are built here directly, not taken from Koin, so no
    // binding can replace them.
    single<app.payment.register.PaymentRegisterValidation> { app.payment.register.PaymentRegisterValidator(get(), app.mobile.client.domain.validation.rules.PhoneValidator(), app.mobile.client.domain.validation.rules.EmailValidator()) }
    single<app.payment.register.PaymentUiInteractor> { app.payment.register.PaymentUiInteractorImpl(get(), get(), get(), get(), get()) }
    single<app.payment.register.EprPaymentRepo> { app.payment.EprPaymentRepositoryImpl(get(), get()) }
    single<app.payment.register.EprPaymentInteractor> { app.payment.register.EprPaymentInteractorImpl(get(), get()) }
    single { app.payment.mir.data.MirRegistrationSource(get()) }
    single<app.catalog.api.CatalogApi> { account.remote.TmbCatalogRepository(get(), get(), get()) }
    single<app.promocode.CatalogGateway> { app.promocode.CatalogCache(get(), get()) }
    single<payment.gpay.GpayResultSource> { payment.gpay.GpayResultRelay() }
    single<app.promocode.ServiceSource> { app.promocode.PromocodeUseCaseImpl(get()) }
    single { app.mobile.client.ui.feature.catalog.main.OrderListener() }
    single<payment.gpay.TokenResolver> { app.tmb.payment.TmbTokenResolver() }
    // As with the other definition-function bindings, the registered type is the return type of
    // ContextPreferencesProvider.
    single(definition = app.di.ContextPreferencesProvider)
    single<app.counter.CounterRepository> { account.remote.TmbCountersRepository(get(), get(), get(), get()) }
    single<app.client.core.domain.repository.counter.CounterCorrectionMapper> { app.counter.correction.DefaultCounterCorrectionMapper() }
    single<app.client.core.domain.repository.counter.CounterCorrectRepo> { app.counter.correction.CounterCorrectionRepositoryImpl(get(), get(), get(), get()) }
    // Two classes named CounterCorrectionRepositoryImpl, one in app.counter.correction and one in
    // app.counter, back two different interfaces.
    single<app.counter.CounterCorrectionRepository> { app.counter.CounterCorrectionRepositoryImpl(get(), get(), get()) }
    single { app.counter.MoeCountersTransmissionUseCase(get(), get()) }
    single { app.counter.CounterMesTransmissionUseCase(get(), get()) }
    single<app.counter.CounterInteractor> { app.counter.CountersInteractorImpl(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { ru.valledex.lkkcomu.model.utils.StatsRepository(get(), get()) }
    // PreferenceStorage is also declared in systemModule. Which definition is used depends on the
    // order the modules are loaded and on Koin's override setting.
    single { app.core.storage.PreferenceStorage(androidContext()) }
    single<app.tags.TagEvents> { app.tags.TagHistoryEvents() }
    single<app.balance.history.BalancePeriodStore> { app.balance.history.BalancePeriodStoreImpl(get(), get()) }
    single<app.auth.FormMetaDataStore> { app.auth.FormMetaDataStoreImpl() }
    single<app.telvavel.TelvaVelDataSource> { app.repository.TelvaVelReportRepository(get(), get(), androidContext()) }
    single<app.telvavel.TelvaVelRepository> { app.telvavel.TelvaVelRepositoryImpl(get(), get(), get()) }
    // androidContext() needs the Android context to be given when Koin starts; without it,
    // resolving this or any context-based binding fails.
    single { app.core.common.providers.ParamsProvider(androidContext()) }
}
